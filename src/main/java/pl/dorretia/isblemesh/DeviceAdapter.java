/*
 * Feeds a RecyclerView with one card per Device from the shared list. The device's attributeMask
 * serves as the view type, so onCreateViewHolder derives a layout, a number of data fields and a
 * number of on/off buttons from that mask, and the holder sizes its arrays to match.
 * onBindViewHolder then fills in the name, an update age, a battery icon, and one icon (with text
 * for temperature and humidity) per recognised attribute. It writes the slots in the order the
 * attribute map yields them. useSimpleLayout and both listeners are read only when holders are
 * created, so they must be set before that.
 */
package pl.dorretia.isblemesh;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.Device;
import app.callback.DeviceAttribute;

import java.util.ArrayList;
import java.util.List;

public final class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    /**
     * Keeps the list passed to the constructor itself, so edits to that list show here once the
     * adapter is notified.
     */
    public final List<Device> items;
    /**
     * When true, output devices get the plain card layouts with no buttons; holders created
     * earlier keep their layout.
     */
    public boolean useSimpleLayout = false;
    public DeviceViewHolder.OnCardActionListener onClickListener;
    public DeviceViewHolder.OnCardMenuListener contextMenuListener;

    public DeviceAdapter(ArrayList devices) {
        this.items = devices;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the raw mask means only devices with equal masks share recycled holders, so a
     * holder is not rebound to a device needing a different field count.
     */
    @Override
    public int getItemViewType(int position) {
        Device device = items.get(position);
        return device.attributeMask;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {}

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // A mask with no known bits, or with three or four sensor bits, keeps these defaults:
        // card_single with no data fields and no buttons.
        int layoutId = R.layout.card_single;
        int dataFields = 0;
        int buttons = 0;
        // bits 0x20 and 0x40 are outputs, bits 0x01, 0x02, 0x08 and 0x10 are sensor readings
        if((viewType&0x60) > 0) {
            // Any output bit takes precedence and sensor bits in the same mask are ignored.
            // Example: mask 0x21 counts 1, giving card_single_output with one field and one
            // button, or card_single with one field when useSimpleLayout is set.
            int count = 0;
            if((viewType&0x20) > 0)
                count++;
            if((viewType&0x40) > 0)
                count++;
            if(!useSimpleLayout) {
                if (count == 1) {
                    layoutId = R.layout.card_single_output;
                    dataFields = 1;
                    buttons = 1;
                }
                else if (count == 2) {
                    layoutId = R.layout.card_double_output;
                    dataFields = 2;
                    buttons = 2;
                }
            }
            else {
                if (count == 1) {
                    layoutId = R.layout.card_single;
                    dataFields = 1;
                    buttons = 0;
                }
                else if (count == 2) {
                    layoutId = R.layout.card_double;
                    dataFields = 2;
                    buttons = 0;
                }
            }
        }
        else if((viewType&0x1b) > 0) {
            int count = 0;
            if((viewType&0x01) > 0)
                count++;
            if((viewType&0x02) > 0)
                count++;
            if((viewType&0x08) > 0)
                count++;
            if((viewType&0x10) > 0)
                count++;
            if (count == 1) {
                layoutId = R.layout.card_single;
                dataFields = 1;
                buttons = 0;
            }
            else if (count == 2) {
                layoutId = R.layout.card_double;
                dataFields = 2;
                buttons = 0;
            }
        }
        // The field and button counts tell the holder how many view slots to look up and wire, so
        // they must match what the chosen layout contains.
        return new DeviceViewHolder(layoutInflater.inflate(layoutId, parent, false), onClickListener, contextMenuListener, dataFields, buttons);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        Device device = items.get(position);
        holder.nameText.setText(device.name);
        // The null check covers layouts without a last-update view.
        if(device.attributes.containsKey("lastUpd") && holder.lastUpdateText != null) {
            int minutes = -1;
            try {
                // last update is given in minutes since the epoch
                long lastUpdate = Long.parseLong(device.attributes.get("lastUpd").text);
                // Values at or below this bound, or unparsable text, leave minutes at -1, and the
                // view keeps whatever text it had.
                if(lastUpdate > 27800000)
                    minutes = (int)(System.currentTimeMillis() / 60000 - lastUpdate);
            } catch (NumberFormatException e) {}

            // Ages under 60 are shown in minutes, larger ones in whole hours by integer division;
            // for example, 135 shows 2.
            if(minutes >= 0) {
                String agoText = "";
                if (minutes < 60)
                    agoText = minutes + " minut temu";
                else
                    agoText = minutes / 60 + " godzin temu";
                holder.lastUpdateText.setText(agoText);
            }
        }
        if(device.attributes.containsKey("battery") && holder.batteryIcon != null) {
            // Unparsable text leaves battery at 0, which takes the hidden-icon branch below.
            float battery = 0.0f;
            try {
                battery = Float.parseFloat(device.attributes.get("battery").text);
            } catch (NumberFormatException e) {
                Log.d("IsbleAdapter2", "battery parse error");
            }
            // battery voltage mapped to a percentage
            float percent = (battery - 1.8f)/1.45f*100.0f;

            // Example: 3.25 gives (3.25 - 1.8) / 1.45 * 100, about 100, which is above 90, so
            // battery_100. 2.5 gives about 48.3 and battery_50. Anything at 10 percent or below,
            // including readings under 1.8, keeps battery_10.
            if(battery > 0) {
                Log.d("IsbleAdapter2", "battery " + battery + " " + percent);
                int batteryIcon = R.drawable.battery_10;
                if (percent > 90)
                    batteryIcon = R.drawable.battery_100;
                else if (percent > 80)
                    batteryIcon = R.drawable.battery_90;
                else if (percent > 70)
                    batteryIcon = R.drawable.battery_80;
                else if (percent > 60)
                    batteryIcon = R.drawable.battery_70;
                else if (percent > 50)
                    batteryIcon = R.drawable.battery_60;
                else if (percent > 40)
                    batteryIcon = R.drawable.battery_50;
                else if (percent > 30)
                    batteryIcon = R.drawable.battery_40;
                else if (percent > 20)
                    batteryIcon = R.drawable.battery_30;
                else if (percent > 10)
                    batteryIcon = R.drawable.battery_20;
                holder.batteryIcon.setVisibility(View.VISIBLE);
                holder.batteryIcon.setImageResource(batteryIcon);
            }
            else {
                // INVISIBLE rather than GONE keeps the icon's space in the card.
                holder.batteryIcon.setVisibility(View.INVISIBLE);
            }
        }

        // fieldPos advances only for attributes whose bit is handled below; any other bit hits
        // continue and takes no slot.
        int fieldPos = 0;
        String text;
        for (DeviceAttribute attr : device.attributes.values()) {
            // bulb_nd stays when an output's text is null or neither ON nor OFF.
            int icon = R.drawable.bulb_nd;
            text = attr.text;
            switch (attr.bit) {
                case 1 :
                    icon = R.drawable.temperature;
                    holder.dataTexts[fieldPos].setText(String.format("%s\u00B0C", text));
                    break;
                case 2 :
                    icon = R.drawable.humidity;
                    holder.dataTexts[fieldPos].setText(String.format("%s%%", text));
                    break;
                // Motion bits set only the icon and leave the slot's text as it was. parseBoolean
                // is true only for the text true in any case, so null or other text shows the off
                // icon.
                case 8 :
                    if(!Boolean.parseBoolean(text))
                        icon = R.drawable.motion_sensor_off;
                    else
                        icon = R.drawable.motion_sensor_on;
                    break;
                case 32 :
                case 64 :
                    if(text != null) {
                        switch (text) {
                            case "ON":
                                icon = R.drawable.bulb_on;
                                break;
                            case "OFF":
                                icon = R.drawable.bulb_off;
                                break;
                        }
                    }
                    break;
                case 16 :
                    if(!Boolean.parseBoolean(text))
                        icon = R.drawable.motion_sensor_off;
                    else
                        icon = R.drawable.motion_sensor_on;
                    break;
                default : continue;
            }
            holder.iconViews[fieldPos++].setImageResource(icon);
        }
    }
}
