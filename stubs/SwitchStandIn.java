/*
 * STAND-IN for the Ethernet switch (a device, not to be had here).
 * A small TCP server on 127.0.0.1:4001 that answers the applet's traffic request
 * (ShowSwitchGraph.getEtherDeviceTrafficeLoad) from a plain text traffic file,
 * read again at every request. One line per port:
 *   port TxUnicast TxMulticast TxBroadcast RxUnicast RxMulticast RxBroadcast RxError RxFrameTooLong TxError
 * A listed port is active; a port not listed answers zeros.
 * Run: java stubs/SwitchStandIn.java traffic.txt
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class SwitchStandIn
{
   static final int SEND_PORT=4001;

   public static void main(String[] args) throws IOException {
      start(Path.of(args[0]));
   }

   /** Listens on 127.0.0.1:4001 and serves each connection from the traffic file; close the socket to stop. */
   public static ServerSocket start(Path trafficFile) throws IOException {
      ServerSocket server = new ServerSocket(SEND_PORT, 50, InetAddress.getByName("127.0.0.1"));
      new Thread(() -> {
         while (!server.isClosed()) {
            try (Socket client = server.accept()) {
               answer(client, trafficFile);
            } catch (Exception e) {         // A bad file line too: that answer is dropped
               if (!server.isClosed()) System.out.println("Switch stand-in: " + e);
            }
         }
      }, "switch-stand-in").start();
      return server;
   }

   private static void answer(Socket client, Path trafficFile) throws IOException {
      DataInputStream in = new DataInputStream(client.getInputStream());
      in.readInt();                                         // 0x05 0x00 0x00 0x04
      int port = in.readInt();
      int first, count;
      if (port >= 0 && port <= 107) { first = port; count = 1; }
      else if (port == 110) { first = 0; count = 100; }     // Mega ports
      else if (port == 111) { first = 100; count = 4; }     // Giga ports
      else if (port == 112) { first = 104; count = 4; }     // Trunk ports
      else { first = 0; count = 0; }

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(0x05);
      if (count == 0) {
         out.writeByte(1);                                  // No such port
      } else {
         Map<Integer, int[]> counts = new HashMap<>();
         int mask = 0;
         for (String line : Files.readAllLines(trafficFile)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            int listed = Integer.parseInt(words[0]);
            int[] nine = new int[9];
            for (int i=0; i<9; i++) nine[i] = Integer.parseInt(words[i+1]);
            counts.put(listed, nine);
            mask |= 1 << listed;
         }
         out.writeByte(0x00);
         out.writeShort(count*9*4 + 4);
         for (int p=first; p<first+count; p++)
            for (int c : counts.getOrDefault(p, new int[9])) out.writeInt(c);
         out.writeInt(mask);
      }
      client.getOutputStream().write(bytes.toByteArray());  // The whole answer at once
   }
}
