package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.controller.DestinationLinkingParams;
import com.sun.directory.wps.config.connector.controller.LinkMatchingCriteria;
import com.sun.directory.wps.config.connector.controller.SULLinkMatchingCriteria;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperation;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.UserMatchingCriteria;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Set;
import java.util.logging.Level;

/**
 * This class is a factory which creates DestinationLinkingParams objects.
 */
public class DestinationLinkingParamsFactory extends AdapterParamsFactory {

    /**
     * The singleton instance of the DestinationLinkingParamsFactory.
     */
    private static DestinationLinkingParamsFactory s_instance = new DestinationLinkingParamsFactory();


    /**
     * Returns the singleton instance of the DestinationLinkingParamsFactory.
     *
     * @return The singleton instance of DestinationLinkingParamsFactory.
     */
    public static DestinationLinkingParamsFactory getInstance() {
        return s_instance;
    }


    /**
     * The implementation of this method creates a DestinationLinkingParams
     * for the provided AdapterBean.  This DestinationLinkingParams' controller
     * will be initialized with the parameters of this class.
     *
     * @param registry The registry store.
     * @param adapter The AdapterBean.
     * @param managedSULIDs The Set of SULIDs which are managed by the referenced adapter.
     * @param refreshOperationList The adapter's SULUserRefreshOperationList.
     * @return The configured DestinationLinkingParams.
     * @exception RegistryFacadeException If an error occurs retrieving the information
     *			from the CROM.
     */
    public DestinationLinkingParams build(
        SystemManagerRegistryFacade registry,
        AdapterBean adapter,
        Set managedSULIDs,
        SULUserRefreshOperationList refreshOperationList) throws RegistryFacadeException {

        DestinationLinkingParams destinationLinkingParams =
            new DestinationLinkingParams();

        if (Flags.DBG) { Log.debug.finer("For adapter " + adapter.getAdapterID() +
            ", starting to build DestinationLinkingParams = " + destinationLinkingParams); }

        initialize(adapter, destinationLinkingParams);

        // The refresh id and every flag below are copied from the list before any criteria are
        // added; the criteria loop reads none of them.
        destinationLinkingParams.setRefreshId(refreshOperationList.getRefreshId());
        // Set the safe mode
        destinationLinkingParams.setApplyUpdates(
            !refreshOperationList.getSafeMode());

        destinationLinkingParams.setAutomaticallyCreateUnmatchedEntries(
            refreshOperationList.getAutomaticallyCreateUnmatchedEntries());

        destinationLinkingParams.setAutomaticallyDeleteUnmatchedEntries(
            refreshOperationList.getAutomaticallyDeleteUnmatchedEntries());

        destinationLinkingParams.setLookupObjectOnlyByKey(
            refreshOperationList.getLookupObjectOnlyByKey());

        destinationLinkingParams.setObjCacheDoUpdate(
            refreshOperationList.getObjCacheDoUpdate());

        destinationLinkingParams.setOnlyLinkEntries(
            refreshOperationList.getOnlyLinkEntries());

        destinationLinkingParams.setLinkUnmatchedEntries(
            refreshOperationList.getLinkUnmatchedEntries());

	// Passed through unchanged; the two reset flags below also read it, so all three stay
	// consistent.
	destinationLinkingParams.setResetAllPasswords(
            refreshOperationList.getResetAllPasswords());

	// A create gets a password reset when creates, all users or newly linked users are asked for,
	// so a resetAllPasswords or resetPasswordsForNewlyLinkedUsers flag of true forces this to true
	// even when getResetPasswordsForCreates is false.
	destinationLinkingParams.setResetPasswordsForCreates(
            refreshOperationList.getResetPasswordsForCreates() ||
            refreshOperationList.getResetAllPasswords() ||
            refreshOperationList.getResetPasswordsForNewlyLinkedUsers());

        // Newly linked users get a reset when asked for directly or when all passwords are reset;
        // creates are not counted here, so this flag can be false while the one for creates is
        // true.
        destinationLinkingParams.setResetPasswordsForNewlyLinkedUsers(
            refreshOperationList.getResetPasswordsForNewlyLinkedUsers() ||
            refreshOperationList.getResetAllPasswords());

        destinationLinkingParams.setLinkOutOfScope(
            refreshOperationList.getLinkOutOfScope());

        // Configure a SULLinkMatchingCriteria for each SUL in the refreshOperationList
        // that is managed by the adapter.

        SULUserRefreshOperation[] linkingOperations =
            refreshOperationList.getSULUserRefreshOperations();

        // Operations keep their list order; an empty array leaves the params with flags but no
        // matching criteria.
        for (int i = 0; i < linkingOperations.length; i++) {

            SULUserRefreshOperation linkingOperation =
                linkingOperations[i];

            String sulID = linkingOperation.getSULID();

            // Don't create entries for SULs which are not defined in the adapter
            if (!managedSULIDs.contains(sulID)) {
                // Operations for SULs this adapter does not manage are dropped silently, so a
                // duplicate or unknown SUL id adds nothing.
                continue;
            }

            // Each managed SUL yields one SULLinkMatchingCriteria, and a SUL listed twice yields
            // two.
            SULLinkMatchingCriteria linkMatchingCriteria =
                buildSULLinkMatchingCriteria(
                    registry,
                    adapter,
                    sulID,
                    linkingOperation);

            destinationLinkingParams.addLinkMatchingCriteria(
                linkMatchingCriteria);

            // The isLoggable check avoids building the long string, which formats the whole params
            // object, unless FINEST is on.
            if (Flags.DBG && Log.debug.isLoggable(Level.FINEST)) {
                Log.debug.log(
                    Level.FINEST,
                    "Added linkMatchingCriteria=" +
                        linkMatchingCriteria + " to destinationLinkingParams=" +
                        destinationLinkingParams);
            }
        }

        if (Flags.DBG) { Log.debug.finer("For adapter " + adapter.getAdapterID() +
            ", done building DestinationLinkingParams = " + destinationLinkingParams); }

        return destinationLinkingParams;
    }


    /**
     * This method returns a SULLinkMatchingCriteria object built from the
     * values of the provided SULUserRefreshOperation matching criteria.
     *
     * @param registry The registry store. The registry used to determine the
     *      attributes to match.
     * @param adapter The adapter to which the matching criteria belong.
     * @param linkingOperation The SUL refresh operation providing the matching criteria.
     * @param sulID The ID of the SUL.
     * @return The configured SUL link matching criteria.
     * @throws RegistryFacadeException If an error occurs retrieving the attributes to match.
     */
    private SULLinkMatchingCriteria buildSULLinkMatchingCriteria(
            SystemManagerRegistryFacade registry,
            AdapterBean adapter,
            String sulID,
            SULUserRefreshOperation linkingOperation) throws RegistryFacadeException {

        // Builds one criteria object per SUL holding one LinkMatchingCriteria per user matching
        // criteria, in array order.
        SULLinkMatchingCriteria matchingCriteria = new SULLinkMatchingCriteria();

        matchingCriteria.setSulId(sulID);


        UserMatchingCriteria[] userMatchingCriteriaList =
            linkingOperation.getUserMatchingCriteria();

        for (int i = 0; i < userMatchingCriteriaList.length; i++) {

            UserMatchingCriteria userMatchingCriteria =
                userMatchingCriteriaList[i];

            // The id is the index as a string, so the third criteria of a SUL gets "2"; ids are
            // unique only within one SUL.
            LinkMatchingCriteria linkMatchingCriteria =
                buildLinkMatchingCriteria(
                    registry,
                    adapter,
                    userMatchingCriteria,
                    "" + i);

            matchingCriteria.addLinkMatchingCriteria(linkMatchingCriteria);

            if (Flags.DBG && Log.debug.isLoggable(Level.FINEST)) {
                Log.debug.log(
                    Level.FINEST,
                    "Added linkMatchingCriteria=" +
                        linkMatchingCriteria + " to matchingCriteria=" + matchingCriteria);
            }
        }

        if (Flags.DBG && Log.debug.isLoggable(Level.FINEST)) {
            Log.debug.log(
                Level.FINEST,
                "Built matchingCritiera=" +
                    matchingCriteria + " from linkingOperation=" +
                    linkingOperation);
        }

        return matchingCriteria;
    }


    /**
     * Builds one LinkMatchingCriteria whose attributes are those the registry picks for this
     * adapter and criteria; an empty result gives a criteria with no attributes.
     */
    private LinkMatchingCriteria buildLinkMatchingCriteria(
            SystemManagerRegistryFacade registry,
            AdapterBean adapter,
            UserMatchingCriteria userMatchingCriteria,
            String matchingCriteriaID)
            throws RegistryFacadeException {

        LinkMatchingCriteria linkMatchingCriteria =
            new LinkMatchingCriteria();

        linkMatchingCriteria.setId(matchingCriteriaID);

        AttributeDescriptionBean[] attributeDescriptions =
            registry.getAttributesToMatch(adapter, userMatchingCriteria);

        for (int i = 0; i < attributeDescriptions.length; i++) {

            AttributeDescriptionBean attributeDescription =
                attributeDescriptions[i];

            String attributeName =
                attributeDescription.getName();

            // Attributes are added in the order the registry returns them, each typed by
            // getAttributeType.
            linkMatchingCriteria.addAttribute(attributeName, getAttributeType(attributeName));
        }

        return linkMatchingCriteria;
    }

    /**
     * The name is not read; every attribute gets the same type.
     */
    private String getAttributeType(String attributeName) {
        // Every matched attribute is currently treated as a string.
        return "STRING";
    }
}
