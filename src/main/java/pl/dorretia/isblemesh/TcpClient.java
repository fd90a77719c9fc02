/*
 * Keeps one raw TCP connection to a hub on port 1081 and passes what it reads to listener. connect
 * blocks its thread, reading up to 100 characters at a time until the peer closes, an error
 * occurs, or close is called from another thread. connected turns away a second connect while one
 * runs and is cleared when connect returns. close clears the flag and shuts the socket so a
 * blocked read returns.
 */
package pl.dorretia.isblemesh;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public final class TcpClient {
    public interface MessageListener {

        void onMessageReceived(String message);

    }
    public static final TcpClient instance = new TcpClient();

    /**
     * True from the start of connect until it returns or close is called.
     */
    public boolean connected = false;

    public PrintWriter writer;
    public BufferedReader reader;

    public String receivedMessage;
    public MessageListener listener = null;
    /**
     * Published by connect so that close, on another thread, can reach the open socket.
     */
    public volatile Socket socket;

    public static TcpClient getInstance() {
        return instance;
    }

    /**
     * Ends the read loop of connect and closes its socket.
     */
    public void close() {
        connected = false;
        Socket current = socket;
        if (current != null) {
            try {
                // Shutting the input down first wakes a read that is blocked in connect.
                current.shutdownInput();
                current.close();
            } catch (IOException e) {
                Log.d("g", "close " + e.getMessage());
            }
        }
    }

    public void connect(InetAddress serverAddress) {
        if (connected) {
            Log.d("g", "Already connected");
            return;
        }
        connected = true;

        try {
            Log.d("g", "C: Connecting...");
            try (Socket socket = new Socket( serverAddress, 1081)) {
                this.socket = socket;
                // Zero means no read timeout: the loop waits for data, end of stream or close.
                socket.setSoTimeout(0);

                writer = new PrintWriter(socket.getOutputStream());
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                int bufSize = 100;
                char [] mBuffer = new char[bufSize];

                while (connected) {
                    // One read may hold part of a message or several; listener gets each chunk as
                    // read, with no framing.
                    int count = reader.read(mBuffer);
                    // -1: the hub closed the connection.
                    if (count < 0) break;
                    // Only the first count characters are kept, so leftovers from a longer earlier
                    // read are dropped.
                    receivedMessage = new String(mBuffer).substring(0, count);
                    Log.d("g", "S: Received Message: '" + receivedMessage + "'");
                    if (listener != null) {
                        listener.onMessageReceived(receivedMessage);
                    }
                    receivedMessage = null;
                }
            } catch (java.net.NoRouteToHostException e) {
                Log.d("g",e.getMessage());
            } catch (java.net.ConnectException e) {
                Log.d("g",e.getMessage());
            } catch (java.net.SocketTimeoutException e) {
                Log.d("g",e.getMessage());
            } catch (java.net.SocketException e) {
                String msg = e.getMessage();
                // A closed socket, as after close, is logged at debug level; other socket errors
                // are logged as errors.
                if(msg != null && msg.equals("Socket closed"))
                    Log.d("g",msg);
                else
                    Log.e("g", "C: Error", e);
            }

        } catch(Exception e) {
            Log.e("TCP", "C: Error", e);
        }

        // Reset on every exit, so a later connect call can open a new connection.
        connected = false;
    }
}
