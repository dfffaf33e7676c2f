package com.sun.directory.wps.registry.messages;

import static org.junit.Assert.assertEquals;

import com.sun.directory.wps.config.connector.agent.TopicParams;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The console stand-ins feed requests to the System Manager as XMLEncoder files.
 */
public class ConsoleRequestXMLTest {

    private static Object roundTrip(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(bytes);
        encoder.writeObject(object);
        encoder.close();
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(bytes.toByteArray()));
        Object read = decoder.readObject();
        decoder.close();
        return read;
    }

    @Test
    public void consoleRequestsSurviveXMLRoundTrip() {
        TopicParams topic = new TopicParams();
        topic.setTopicName("console");
        StartSynchronization start = new StartSynchronization();
        start.setReplyToTopic(topic);
        start.setConnectorIDs(new Vector(Arrays.asList(new String[] {"CNN100", "CNN101"})));

        StartSynchronization readStart = (StartSynchronization) roundTrip(start);
        assertEquals("console", readStart.getReplyToTopic().getTopicName());
        assertEquals(start.getConnectorIDs(), readStart.getConnectorIDs());

        RefreshAttributeDescription sun = new RefreshAttributeDescription();
        sun.setName("uid");
        RefreshAttributeDescription windows = new RefreshAttributeDescription();
        windows.setName("samaccountname");
        RefreshAttributeMap map = new RefreshAttributeMap();
        map.setSunAttribute(sun);
        map.setWindowsAttribute(windows);
        UserMatchingCriteria criteria = new UserMatchingCriteria();
        criteria.setAttributeMaps(new RefreshAttributeMap[] {map});
        SULUserRefreshOperation operation = new SULUserRefreshOperation();
        operation.setSULID("SUL1");
        operation.setUserMatchingCriteria(new UserMatchingCriteria[] {criteria});
        SULUserRefreshOperationList list = new SULUserRefreshOperationList();
        list.setRefreshId(42);
        list.setLDAPFilter("(ou=a)");
        list.setLinkUnmatchedEntries(true);
        list.setSULUserRefreshOperations(new SULUserRefreshOperation[] {operation});
        StartUserRefreshIteration refresh = new StartUserRefreshIteration();
        refresh.setReplyToTopic(topic);
        refresh.setSULUserRefreshOperationList(list);

        StartUserRefreshIteration readRefresh = (StartUserRefreshIteration) roundTrip(refresh);
        SULUserRefreshOperationList readList = readRefresh.getSULUserRefreshOperationList();
        assertEquals(42, readRefresh.getRefreshId());
        assertEquals("(ou=a)", readList.getLDAPFilter());
        assertEquals(true, readList.getLinkUnmatchedEntries());
        SULUserRefreshOperation readOperation = readList.getSULUserRefreshOperations()[0];
        assertEquals("SUL1", readOperation.getSULID());
        RefreshAttributeMap readMap = readOperation.getUserMatchingCriteria()[0].getAttributeMaps()[0];
        assertEquals("uid", readMap.getSunAttribute().getName());
        assertEquals("samaccountname", readMap.getWindowsAttribute().getName());
    }
}
