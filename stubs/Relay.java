// Stand-in for the app's chat server, which is not to be had: a relay on loopback, run with
// `java stubs/Relay.java [port]` (port 600 by default).
// "login <number> <name>" registers the connection under the number; "locationBackground <number>
// <name> <lat> <lon>" records that number's last position; any other line whose fourth word is a
// logged-in number is passed to that connection as it is. A "requestcoordinates" for a number
// that is not connected but has a recorded position is answered here with that position.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class Relay {

    static final Map<String, PrintWriter> connections = new HashMap<String, PrintWriter>();

    /** number -> { name, latitude, longitude } */
    static final Map<String, String[]> positions = new HashMap<String, String[]>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 600;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("relay listening on port " + port);
        while (true) {
            final Socket socket = server.accept();
            new Thread(new Runnable() {
                public void run() {
                    serve(socket);
                }
            }).start();
        }
    }

    static void serve(Socket socket) {
        String number = null;
        PrintWriter out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.split(" ");
                synchronized (connections) {
                    if (words[0].equals("login") && words.length > 1) {
                        number = words[1];
                        connections.put(number, out);
                    } else if (words[0].equals("locationBackground") && words.length > 4) {
                        positions.put(words[1], new String[] { words[2], words[3], words[4] });
                    } else if (words.length > 3 && connections.containsKey(words[3])) {
                        send(connections.get(words[3]), line);
                    } else if (words[0].equals("requestcoordinates") && words.length > 3
                            && positions.containsKey(words[3])) {
                        String[] position = positions.get(words[3]);
                        send(out, "permissionreply " + words[3] + " " + position[0] + " " + words[1]
                                + " yes " + position[1] + " " + position[2] + " ");
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("relay: " + e);
        } finally {
            synchronized (connections) {
                if (number != null && connections.get(number) == out) {
                    connections.remove(number);
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                System.out.println("relay: " + e);
            }
        }
    }

    static void send(PrintWriter to, String line) {
        to.print(line + "\n");
        to.flush();
    }
}
