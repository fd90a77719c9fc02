package pl.dorretia.isblemesh.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored device: its address, name and the mask of its attribute bits.
 */
@Entity
public class PersistDeviceData {
    @PrimaryKey
    public int addr;
    public String name;
    public int attr;

    public PersistDeviceData(int addr, String name, int attr) {
        this.addr = addr;
        this.name = name;
        this.attr = attr;
    }
}
