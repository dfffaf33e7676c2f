// Stand-in for the connectors and the console, the programs at the other end of the
// System Manager's topics. Through the project's MQClient it either publishes one object,
// read from an XML file as XMLFileAccessHandler reads it, or prints each object received.
// Run: java -cp 'target/classes:target/lib/*' stubs/Peer.java send <topic> <file>
//      java -cp 'target/classes:target/lib/*' stubs/Peer.java listen <topic>
// Options: -Dbroker.host=localhost -Dbroker.port=61616 -Dtopic.key=<key of an encrypted topic>

import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.mq.MQClient;

import java.io.File;
import java.io.Serializable;

public class Peer {

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !(args[0].equals("listen") || args[0].equals("send") && args.length == 3)) {
            System.err.println("usage: Peer send <topic> <file> | Peer listen <topic>");
            System.exit(2);
        }
        BasicMQParams params = new BasicMQParams();
        params.setBrokerHost(System.getProperty("broker.host", "localhost"));
        params.setBrokerPort(System.getProperty("broker.port", "61616"));
        TopicParams topic = new TopicParams();
        topic.setTopicName(args[1]);
        if (System.getProperty("topic.key") != null) {
            topic.setTopicKey(System.getProperty("topic.key"));
        }
        final MQClient client = new MQClient(params);

        if (args[0].equals("send")) {
            File file = new File(args[2]).getAbsoluteFile();
            XMLFileAccessHandler reader =
                new XMLFileAccessHandler(file.getParent(), "SystemManagerElDefinitions");
            Object object = reader.readConfigObject(file.getName());
            client.sendObjectMessage((Serializable) object, topic);
            System.out.println("Sent to " + args[1] + ": " + object);
            client.close();
            return;
        }
        client.listenToTopic(message -> {
            try {
                System.out.println(client.getPossiblyUnencryptedMessageObject(message, topic));
                message.acknowledge();
            } catch (Exception e) {
                System.out.println("Unreadable message: " + e);
            }
        }, topic, false);
        client.start();
        System.out.println("Listening to " + args[1] + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }
}
