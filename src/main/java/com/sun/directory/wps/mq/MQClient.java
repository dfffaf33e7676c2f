package com.sun.directory.wps.mq;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.util.Encryptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * A connection to the message broker named by an {@link MQParams}, through which
 * objects are published to topics and listeners subscribe to them. A topic whose
 * {@link TopicParams} carries a key carries its objects serialized and encrypted
 * with that key in a BytesMessage; any other topic carries ObjectMessages.
 */
public class MQClient {

    /**
     * The client ID of the connections that may hold durable subscriptions. It is
     * the same for every such connection of this process, so a durable subscription
     * is resumed after a reconnect.
     */
    private static final String s_durableClientID = "wps-" + UUID.randomUUID();

    private final MQParams m_mqParams;
    private final String m_brokerURL;
    private final Connection m_connection;

    /** Publishes every object; guarded by itself, as a JMS session is single-threaded. */
    private final Session m_sendSession;
    private final MessageProducer m_producer;

    /** For each listener, its sessions by topic name: one session per subscription. */
    private final Map m_subscriptions = new Hashtable();

    /**
     * Connects to the broker (tcp://host:port of the params).
     *
     * @param mqParams the broker and how to publish and subscribe
     * @throws MQClientException if the broker cannot be reached
     */
    public MQClient(MQParams mqParams) throws MQClientException {
        m_mqParams = mqParams;
        m_brokerURL = "tcp://" + mqParams.getBrokerHost() + ":" + mqParams.getBrokerPort();
        Connection connection = null;
        try {
            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(m_brokerURL);
            factory.setTrustAllPackages(true);
            connection = factory.createConnection(mqParams.getBrokerUser(),
                                                  mqParams.getBrokerPassword());
            if (mqParams.getDurable()) {
                // JMS requires the client ID to be set before any other use of the connection, so
                // this must come before createSession. A durable subscriber needs the client ID.
                // The broker accepts only one open connection per client ID.
                connection.setClientID(s_durableClientID);
            }
            // Creating a session makes the broker accept the connection, so a refusal
            // surfaces here rather than at the first send.
            m_sendSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The producer has no destination, so each send names its topic.
            m_producer = m_sendSession.createProducer(null);
            m_producer.setDeliveryMode(mqParams.getPersistent() ? DeliveryMode.PERSISTENT
                                                                : DeliveryMode.NON_PERSISTENT);
        } catch (JMSException e) {
            // A failure after the connection is created closes it, so no half-built connection is
            // left open.
            if (connection != null) {
                try {
                    connection.close();
                } catch (JMSException ignored) {
                    // The connection is dropped anyway.
                }
            }
            throw new MQClientException("Failed to connect to the broker " + m_brokerURL, e);
        }
        // Assigned only once every step has succeeded.
        m_connection = connection;
        // The constant flag is tested first, and isLoggable avoids building the text when FINE is
        // off.
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Connected to the broker " + m_brokerURL);
        }
    }

    /**
     * Starts the delivery of messages to the listeners.
     *
     * @throws MQClientException if the connection fails
     */
    public void start() throws MQClientException {
        try {
            // Listeners receive messages only after start. Sending works before it.
            m_connection.start();
        } catch (JMSException e) {
            throw new MQClientException("Failed to start the connection to " + m_brokerURL, e);
        }
    }

    /**
     * Closes the connection and every subscription on it.
     *
     * @throws MQClientException if the connection fails to close
     */
    public synchronized void close() throws MQClientException {
        // Closing the connection closes every session on it, so clearing the map only drops the
        // references.
        m_subscriptions.clear();
        try {
            m_connection.close();
        } catch (JMSException e) {
            throw new MQClientException("Failed to close the connection to " + m_brokerURL, e);
        }
    }

    /**
     * Publishes an object to a topic, encrypted with the topic's key if it has one.
     *
     * @param object the object to publish
     * @param topicParams the topic
     * @throws MQClientException if the object cannot be published
     */
    public void sendObjectMessage(Serializable object, TopicParams topicParams)
        throws MQClientException {
        try {
            // The lock is the session itself, not this client, so sends do not wait on subscribe
            // or close.
            synchronized (m_sendSession) {
                Message message;
                String key = topicParams.getTopicKeyString();
                // A topic without a key gets a plain ObjectMessage.
                // getPossiblyUnencryptedMessageObject accepts both forms.
                if (key == null) {
                    message = m_sendSession.createObjectMessage(object);
                } else {
                    BytesMessage bytesMessage = m_sendSession.createBytesMessage();
                    bytesMessage.writeBytes(new Encryptor(key).encrypt(serialize(object)));
                    message = bytesMessage;
                }
                // The topic is looked up by name on every send.
                m_producer.send(m_sendSession.createTopic(topicParams.getTopicName()), message);
            }
        } catch (JMSException e) {
            throw new MQClientException("Failed to send to the topic "
                                        + topicParams.getTopicName(), e);
        } catch (IOException e) {
            // An IOException comes from serialize, for example when a field of the object is not
            // serializable.
            throw new MQClientException("Failed to serialize " + object, e);
        }
    }

    /**
     * Subscribes a listener to a topic. Its messages must be acknowledged.
     *
     * @param listener receives the messages of the topic
     * @param topicParams the topic
     * @param durable whether the subscription should keep the messages published
     *        while no one listens; it does only if the params allow durable
     *        subscriptions
     * @throws MQClientException if the subscription fails
     */
    public synchronized void listenToTopic(MessageListener listener, TopicParams topicParams,
                                           boolean durable) throws MQClientException {
        String topicName = topicParams.getTopicName();
        try {
            // Each subscription gets its own session, so it can be closed alone. With
            // CLIENT_ACKNOWLEDGE, messages count as unacknowledged until the listener calls
            // acknowledge().
            Session session = m_connection.createSession(false, Session.CLIENT_ACKNOWLEDGE);
            Topic topic = session.createTopic(topicName);
            // A durable subscription needs both the caller's request and the params' permission.
            // The params' permission also means the client ID was set. The subscription is named
            // after the topic, so a reconnect with the same client ID resumes it.
            MessageConsumer consumer = durable && m_mqParams.getDurable()
                ? session.createDurableSubscriber(topic, topicName)
                : session.createConsumer(topic);
            consumer.setMessageListener(listener);

            Map sessions = (Map) m_subscriptions.get(listener);
            if (sessions == null) {
                sessions = new Hashtable();
                m_subscriptions.put(listener, sessions);
            }
            sessions.put(topicName, session);
        } catch (JMSException e) {
            throw new MQClientException("Failed to listen to the topic " + topicName, e);
        }
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Listening to the topic " + topicName);
        }
    }

    /**
     * Ends the subscription of a listener to a topic. A durable subscription stays
     * on the broker, for the next listener to resume.
     *
     * @param listener the subscribed listener
     * @param topicParams the topic
     * @throws MQClientException if the subscription fails to close
     */
    public synchronized void stopListeningToTopic(MessageListener listener,
                                                  TopicParams topicParams)
        throws MQClientException {
        Map sessions = (Map) m_subscriptions.get(listener);
        Session session = sessions == null ? null
            : (Session) sessions.remove(topicParams.getTopicName());
        // A listener or topic that was never subscribed is ignored.
        if (session == null) {
            return;
        }
        // The empty map is dropped, so the listener is no longer held.
        if (sessions.isEmpty()) {
            m_subscriptions.remove(listener);
        }
        try {
            // Closing the session ends the consumer but does not unsubscribe, so a durable
            // subscription keeps its messages.
            session.close();
        } catch (JMSException e) {
            throw new MQClientException("Failed to stop listening to the topic "
                                        + topicParams.getTopicName(), e);
        }
    }

    /**
     * Gives the object that a message of a topic carries, whether it was sent
     * encrypted with the topic's key or not.
     *
     * @param message a message received on the topic
     * @param topicParams the topic
     * @return the object
     * @throws MQClientException if the message carries no object that can be read
     */
    public Object getPossiblyUnencryptedMessageObject(Message message, TopicParams topicParams)
        throws MQClientException {
        try {
            // An ObjectMessage is accepted even when the topic has a key.
            if (message instanceof ObjectMessage) {
                return ((ObjectMessage) message).getObject();
            }
            // A BytesMessage is read only when the topic has a key. On a keyless topic it falls
            // through to the exception below.
            if (message instanceof BytesMessage && topicParams.getTopicKeyString() != null) {
                BytesMessage bytesMessage = (BytesMessage) message;
                byte[] bytes = new byte[(int) bytesMessage.getBodyLength()];
                bytesMessage.readBytes(bytes);
                // An IllegalArgumentException thrown here is reported as a decryption failure.
                byte[] clear = new Encryptor(topicParams.getTopicKeyString()).decrypt(bytes);
                return new ObjectInputStream(new ByteArrayInputStream(clear)).readObject();
            }
        } catch (JMSException e) {
            throw new MQClientException("Failed to read a message of the topic "
                                        + topicParams.getTopicName(), e);
        } catch (IOException e) {
            throw new MQClientException("Failed to deserialize a message of the topic "
                                        + topicParams.getTopicName(), e);
        } catch (ClassNotFoundException e) {
            throw new MQClientException("Failed to deserialize a message of the topic "
                                        + topicParams.getTopicName(), e);
        } catch (IllegalArgumentException e) {
            throw new MQClientException("Failed to decrypt a message of the topic "
                                        + topicParams.getTopicName(), e);
        }
        // Reached for any other message type, or a BytesMessage on a keyless topic.
        throw new MQClientException("Unexpected message on the topic "
                                    + topicParams.getTopicName() + ": " + message, null);
    }

    /**
     * Registers the listener told when the connection fails.
     *
     * @param listener the listener, or null for none
     * @throws MQClientException if the connection is closed
     */
    void setExceptionListener(ExceptionListener listener) throws MQClientException {
        try {
            m_connection.setExceptionListener(listener);
        } catch (JMSException e) {
            throw new MQClientException("Failed to set the exception listener", e);
        }
    }

    /**
     * @return the broker this client is connected to
     */
    public String toString() {
        return "MQClient[" + m_brokerURL + "]";
    }

    private static byte[] serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // close flushes the stream's buffered bytes. Without it, toByteArray could miss the end of
        // the object.
        out.close();
        return bytes.toByteArray();
    }
}
