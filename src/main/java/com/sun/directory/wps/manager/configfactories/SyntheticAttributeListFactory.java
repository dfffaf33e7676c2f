/*
 * Builds the list of synthetic attribute descriptions for one adapter. Each description pairs a
 * synthetic attribute name with the real attributes it is drawn from and an inbound and an
 * outbound transform. The build method initializes the list, then branches on the adapter's
 * connector type: Sun Directory, Active Directory, or any other connector, which takes the Windows
 * NT path. The Sun Directory and Active Directory paths add an "is_user_disabled" entry only when
 * the adapter's directory globals say disables are synchronized. The Active Directory and NT paths
 * also add a Windows domain-name entry, which has no source attributes and is flagged using the
 * meta and significant attribute factories.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.accessor.DefaultStringValueTransform;
import com.sun.directory.wps.accessor.LocalNoopTransform;
import com.sun.directory.wps.accessor.ad.ADDisablesUserAccountControlInboundTransform;
import com.sun.directory.wps.accessor.ad.ADDisablesUserAccountControlOutboundTransform;
import com.sun.directory.wps.accessor.ds.DSDisableCustomInboundTransform;
import com.sun.directory.wps.accessor.ds.DSDisableCustomOutboundTransform;
import com.sun.directory.wps.accessor.ds.DSDisableNSRoleInboundTransform;
import com.sun.directory.wps.accessor.ds.DSDisableNSRoleOutboundTransform;
import com.sun.directory.wps.accessor.ds.DSDisablesNSAccountLockInboundTransform;
import com.sun.directory.wps.accessor.ds.DSDisablesNSAccountLockOutboundTransform;
import com.sun.directory.wps.config.connector.accessor.SyntheticAttributeDescription;
import com.sun.directory.wps.config.connector.accessor.SyntheticAttributeList;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.util.CaseInsensitiveStringSet;

import java.util.logging.Level;

import netscape.ldap.util.DN;
import netscape.ldap.util.RDN;

/**
 * This factory is responsible for creating the SyntheticAttributeList config object.
 * 
 */
class SyntheticAttributeListFactory extends AdapterParamsFactory {
    /**
     * The class has only constant fields and no per-adapter state, so this one shared instance
     * serves every build call.
     */
    private static final SyntheticAttributeListFactory s_instance = new SyntheticAttributeListFactory();

    /**
     * Lowercase names of the real attributes that carry disable state; each is used as the single
     * source attribute of an "is_user_disabled" entry.
     */
    private static final String USER_ACCOUNT_CONTROL_ATTR = "useraccountcontrol";
    private static final String NS_ACCOUNT_LOCK = "nsaccountlock";
    private static final String NS_ROLE_DN = "nsroledn";

    public static SyntheticAttributeListFactory getInstance() {
        return s_instance;
    }

    /**
     * This method builds the SyntheticAttributeList configuration object for the adapter.
     * 
     * @param registry The registry where configuration for the adapter exist.
     * @param adapter The adapter bean for which to create the config object.
     */
    protected SyntheticAttributeList build(SystemManagerRegistryFacade registry, AdapterBean adapter)
            throws RegistryFacadeException {
        SyntheticAttributeList syntheticAttributeList = new SyntheticAttributeList();
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER))
            Log.debug.log(Level.FINER, "For adapter " + adapter.getAdapterID()
                    + ", starting to build SyntheticAttributeList");

        // The inherited initialize runs before any entry is added, so each branch below appends to
        // a list that is already set up.
        initialize(adapter, syntheticAttributeList);

        // The Sun Directory check comes first, then Active Directory; a connector that matches
        // neither falls into the NT branch.
        if (registry.isSunDirectoryConnector(adapter.getConnector())) {
            buildForDS(syntheticAttributeList, registry, adapter);

        } else if (registry.isActiveDirectoryConnector(adapter.getConnector())) {
            buildForAD(syntheticAttributeList, registry, adapter);

        } else {
            // The NT branch is the fallback, so an unrecognized connector type still gets a
            // domain-name entry rather than an error.
            buildForNT(syntheticAttributeList, registry, adapter);

        }

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER))
            Log.debug.log(Level.FINER, "For adapter " + adapter.getAdapterID()
                    + ", done building SyntheticAttributeList");

        return syntheticAttributeList;

    }

    /**
     * Are disables synchronized?
     * <p>
     * This is read from the DirectoryGlobalsBean of the adapter.
     */
    private boolean areDisablesSynchronized(SystemManagerRegistryFacade registry,
            AdapterBean adapter) {
        // The same globals bean is cast to SunDirectoryGlobalsBean in the Sun Directory path,
        // which reads its disable-mode settings.
        DirectoryGlobalsBean dirGlobals = registry.getDirectoryGlobalsBean(adapter);
        return dirGlobals.getSynchronizeDisables();
    }

    /**
     * Build a synthetic attribute for DS
     */
    private void buildForDS(SyntheticAttributeList syntheticAttributeList,
            SystemManagerRegistryFacade registry, AdapterBean adapter)
            throws RegistryFacadeException {
        // The value from buildDSDisablesSyntheticAttribute is added as returned; it is null when
        // the configured disable mode matches none of the three known modes.
        if (areDisablesSynchronized(registry, adapter)) {
            syntheticAttributeList.addSyntheticAttribute(buildDSDisablesSyntheticAttribute(
                    registry, adapter));
        }
    }

    /**
     * Build a synthetic attribute for Active Directory.
     */
    private void buildForAD(SyntheticAttributeList syntheticAttributeList,
            SystemManagerRegistryFacade registry, AdapterBean adapter)
            throws RegistryFacadeException {
        if (areDisablesSynchronized(registry, adapter)) {
            syntheticAttributeList.addSyntheticAttribute(buildADDisablesSyntheticAttribute(
                    registry, adapter));
        }

        // This entry is added whether or not disables are synchronized, so an Active Directory
        // list holds either one or two entries.
        syntheticAttributeList.addSyntheticAttribute(buildWindowsDomainNameSyntheticAttribute(
                registry, adapter));
    }

    /**
     * Build a synthetic attribute for Windows NT. Note: only the
     * windowsSyntheticDomainNameAttr is synthetic (has no inbound attr, just a preset outbound
     * value.)
     */
    private void buildForNT(SyntheticAttributeList syntheticAttributeList,
            SystemManagerRegistryFacade registry, AdapterBean adapter)
            throws RegistryFacadeException {
        syntheticAttributeList.addSyntheticAttribute(buildWindowsDomainNameSyntheticAttribute(
                registry, adapter));

    }

    /*
     * building SyntheticAttributeDescription
     */

    private SyntheticAttributeDescription buildADDisablesSyntheticAttribute(
            SystemManagerRegistryFacade registry, AdapterBean adapter) {
        // Active Directory disable state is read from and written to userAccountControl; the two
        // transforms translate between that attribute and "is_user_disabled".
        return new SyntheticAttributeDescription(
                "is_user_disabled", new String[] { USER_ACCOUNT_CONTROL_ATTR },
                new ADDisablesUserAccountControlInboundTransform(),
                new ADDisablesUserAccountControlOutboundTransform());
    }

    /**
     * The meta and significant attribute lists are built fresh from their factories on each call
     * and only consulted to set two flags on the domain transform.
     */
    private SyntheticAttributeDescription buildWindowsDomainNameSyntheticAttribute(
            SystemManagerRegistryFacade registry, AdapterBean adapter)
            throws RegistryFacadeException {

        // 1: Determine whether or not the windowsSyntheticDomainName attribute is meta or
        // significant.

        CaseInsensitiveStringSet metaAttributeNames = new CaseInsensitiveStringSet(
                MetaAttributesFactory.getInstance().build(registry, adapter).getAttributeNames());

        // Both sets ignore case, so a configured domain attribute named "WindowsDomain" is found
        // if the list holds "windowsdomain".
        CaseInsensitiveStringSet significantAttributeNames = new CaseInsensitiveStringSet(
                SignificantAttributesFactory.getInstance().build(registry, adapter)
                        .getAttributeNames());

        // 2: Build the StringValueTransform

        String domainAttrName = registry.getWindowsSyntheticDomainNameAttr(adapter);
        // The domain value is the fixed outbound value the transform supplies for the attribute,
        // since no inbound attribute feeds it.
        String domain = registry.getWindowsDomainName(adapter);
        // The two flags are independent; the attribute can be significant, meta, both or neither.
        boolean domainAttrIsSignificant = significantAttributeNames.contains(domainAttrName);
        boolean domainAttrIsMeta = metaAttributeNames.contains(domainAttrName);

        // 3: Place it together with an empty outArray (as the attribute is synthetic), and the
        // noop transform, into the synthetic attribute description.
        return new SyntheticAttributeDescription(domainAttrName, new String[] {},
                new DefaultStringValueTransform(domainAttrName, domain, domainAttrIsSignificant,
                        domainAttrIsMeta), new LocalNoopTransform());
    }

    private SyntheticAttributeDescription buildDSDisablesSyntheticAttribute(
            SystemManagerRegistryFacade registry, AdapterBean adapter) {

        // Stays null unless one of the three mode branches below assigns it.
        SyntheticAttributeDescription disablesAttr = null;
        SunDirectoryGlobalsBean sunGlobals = (SunDirectoryGlobalsBean) registry
                .getDirectoryGlobalsBean(adapter);
        String disablesMode = sunGlobals.getDisableMode();

        // Modes are matched with exact, case-sensitive string comparison, so "NSAccountLockout"
        // would fall through to the error branch.
        if (disablesMode.equals("nsaccountlockout")) {
            disablesAttr = new SyntheticAttributeDescription("is_user_disabled",
                    new String[] { NS_ACCOUNT_LOCK },
                    new DSDisablesNSAccountLockInboundTransform(),
                    new DSDisablesNSAccountLockOutboundTransform());

        } else if (disablesMode.equals("disabledRoleRDN")) {
            // The disabled role's DN is made by adding the configured role RDN to the directory
            // server's database suffix; both transforms receive that DN in RFC string form.
            DN disabledRoleDN = new DN(registry.getDirectoryServerDatabaseSuffix(adapter));
            RDN roleRDN = new RDN(sunGlobals.getDisabledRoleRDN());
            disabledRoleDN.addRDN(roleRDN);
            disablesAttr = new SyntheticAttributeDescription("is_user_disabled",
                    new String[] { NS_ROLE_DN }, new DSDisableNSRoleInboundTransform(disabledRoleDN
                            .toRFCString()), new DSDisableNSRoleOutboundTransform(disabledRoleDN
                            .toRFCString()));

        } else if (disablesMode.equals("custom")) {
            // A missing or empty outbound value is turned into null, so the outbound transform
            // sees a single form for "not configured".
            String outboundEnabledValue = sunGlobals.getValueToSetForEnabled();

            if (outboundEnabledValue == null || outboundEnabledValue.equals("")) {
                outboundEnabledValue = null;
            }

            String outboundDisabledValue = sunGlobals.getValueToSetForDisabled();

            if (outboundDisabledValue == null || outboundDisabledValue.equals("")) {
                outboundDisabledValue = null;
            }

            // The custom attribute identifier is used both as the entry's only source attribute
            // and inside each transform; the inbound rules (no value, other values, enabled and
            // disabled value lists) come straight from the globals.
            disablesAttr = new SyntheticAttributeDescription("is_user_disabled",
                    new String[] { sunGlobals.getDisableAttributeIdentifier() },
                    new DSDisableCustomInboundTransform(sunGlobals.getDisableAttributeIdentifier(),
                            sunGlobals.getNoValueMeansEnabledInbound(), sunGlobals
                                    .getOtherValuesMeanEnabledInbound(), sunGlobals
                                    .getValueMeaningEnabledInboundArray(), sunGlobals
                                    .getValueMeaningDisabledInboundArray()),
                    new DSDisableCustomOutboundTransform(sunGlobals.getDisableAttributeIdentifier(),
                            outboundEnabledValue, outboundDisabledValue));
        } else {
            // An unknown mode is reported on the audit log at SEVERE, and the method then returns
            // null.
            Log.audit.log(Level.SEVERE, "Unexpected value for DS disable mode, " + disablesMode
                    + ".  Cannot synchronize disables.");
        }
        return disablesAttr;
    }
}
