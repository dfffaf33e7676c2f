// A plain stand-in for the product's watchdog (the program that restarts the processes it
// monitors); it is not the product's watchdog and restarts nothing. It listens on 127.0.0.1 at
// the port given as its argument, accepts any number of clients, and prints one line per
// heartbeat ("HEARTBEAT <clientId>" lines, as WatchDogClientTask sends them).
// Run: java stubs/WatchDog.java 7777

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class WatchDog {

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.out.println("Usage: java stubs/WatchDog.java <port>");
            return;
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("watchdog listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    private static void serve(Socket client) {
        String peer = client.getRemoteSocketAddress().toString();
        System.out.println("client connected from " + peer);
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("HEARTBEAT ")) {
                    System.out.println("heartbeat from client " + line.substring("HEARTBEAT ".length()));
                } else {
                    System.out.println("unexpected line from " + peer + ": " + line);
                }
            }
        } catch (IOException e) {
            System.out.println("connection from " + peer + " failed: " + e);
        }
        System.out.println("client " + peer + " disconnected");
    }
}
