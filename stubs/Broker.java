// Stand-in for the product's message broker (a JMS broker): an ActiveMQ broker on the
// loopback address, without persistence and without JMX, until stopped (Ctrl-C).
// Run: java -cp 'target/classes:target/lib/*' stubs/Broker.java 61616

import org.apache.activemq.broker.BrokerService;

public class Broker {

    public static void main(String[] args) throws Exception {
        String url = "tcp://127.0.0.1:" + (args.length > 0 ? args[0] : "61616");
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(url);
        broker.start();
        System.out.println("Broker listening on " + url);
        broker.waitUntilStopped();
    }
}
