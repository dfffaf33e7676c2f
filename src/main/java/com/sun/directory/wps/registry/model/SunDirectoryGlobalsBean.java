package com.sun.directory.wps.registry.model;

/**
 * The globals of Sun Directory sources.
 */
public class SunDirectoryGlobalsBean extends DirectoryGlobalsBean {

    /** The encoded key that the directory plugin encrypts passwords with */
    private String m_passwordKey;

    /** The encoded initialization vector that the directory plugin encrypts passwords with */
    private String m_passwordIV;

    /** The attributes that link users to Windows users */
    private AttributeDescriptionBean[] m_linkAttributeArray = new AttributeDescriptionBean[0];

    /** How disabled accounts are marked: nsaccountlockout, disabledRoleRDN or custom */
    private String m_disableMode;

    /** The RDN of the role of disabled accounts */
    private String m_disabledRoleRDN;

    /** The attribute that marks disabled accounts in custom mode */
    private String m_disableAttributeIdentifier;

    /** The value written for an enabled account in custom mode */
    private String m_valueToSetForEnabled;

    /** The value written for a disabled account in custom mode */
    private String m_valueToSetForDisabled;

    /** The values that mean enabled in custom mode */
    private String[] m_valueMeaningEnabledInboundArray = new String[0];

    /** The values that mean disabled in custom mode */
    private String[] m_valueMeaningDisabledInboundArray = new String[0];

    /** Whether other values mean enabled in custom mode */
    private boolean m_otherValuesMeanEnabledInbound;

    /** Whether no value means enabled in custom mode */
    private boolean m_noValueMeansEnabledInbound;

    /**
     * @param passwordKey the encoded key that the directory plugin encrypts passwords with
     */
    public void setPasswordKey(String passwordKey) {
        // Stored encoded as given. The clear value comes only from getAndDecodePasswordKey, and
        // there is no getter for the encoded form.
        m_passwordKey = passwordKey;
    }

    /**
     * @param passwordIV the encoded initialization vector that the directory plugin encrypts passwords with
     */
    public void setPasswordIV(String passwordIV) {
        // Stored encoded as given. It is read back only through getAndDecodePasswordIV.
        m_passwordIV = passwordIV;
    }

    /**
     * @return the attributes that link users to Windows users
     */
    public AttributeDescriptionBean[] getLinkAttributeArray() {
        // Returns the bean's own array, not a copy, so writing into it changes this configuration.
        // The result is empty rather than null unless a setter stored null.
        return m_linkAttributeArray;
    }

    /**
     * @param linkAttributeArray the attributes that link users to Windows users
     */
    public void setLinkAttributeArray(AttributeDescriptionBean[] linkAttributeArray) {
        // Stored without copying. A null argument replaces the empty default, and this getter then
        // returns null.
        m_linkAttributeArray = linkAttributeArray;
    }

    /**
     * @return how disabled accounts are marked: nsaccountlockout, disabledRoleRDN or custom
     */
    public String getDisableMode() {
        return m_disableMode;
    }

    /**
     * @param disableMode how disabled accounts are marked: nsaccountlockout, disabledRoleRDN or custom
     */
    public void setDisableMode(String disableMode) {
        // Not checked against the three modes. Any other string is stored as given.
        m_disableMode = disableMode;
    }

    /**
     * @return the RDN of the role of disabled accounts
     */
    public String getDisabledRoleRDN() {
        return m_disabledRoleRDN;
    }

    /**
     * @param disabledRoleRDN the RDN of the role of disabled accounts
     */
    public void setDisabledRoleRDN(String disabledRoleRDN) {
        // Kept whatever the mode is. Changing the mode clears neither this field nor the
        // custom-mode fields.
        m_disabledRoleRDN = disabledRoleRDN;
    }

    /**
     * @return the attribute that marks disabled accounts in custom mode
     */
    public String getDisableAttributeIdentifier() {
        return m_disableAttributeIdentifier;
    }

    /**
     * @param disableAttributeIdentifier the attribute that marks disabled accounts in custom mode
     */
    public void setDisableAttributeIdentifier(String disableAttributeIdentifier) {
        m_disableAttributeIdentifier = disableAttributeIdentifier;
    }

    /**
     * @return the value written for an enabled account in custom mode
     */
    public String getValueToSetForEnabled() {
        return m_valueToSetForEnabled;
    }

    /**
     * @param valueToSetForEnabled the value written for an enabled account in custom mode
     */
    public void setValueToSetForEnabled(String valueToSetForEnabled) {
        m_valueToSetForEnabled = valueToSetForEnabled;
    }

    /**
     * @return the value written for a disabled account in custom mode
     */
    public String getValueToSetForDisabled() {
        return m_valueToSetForDisabled;
    }

    /**
     * @param valueToSetForDisabled the value written for a disabled account in custom mode
     */
    public void setValueToSetForDisabled(String valueToSetForDisabled) {
        m_valueToSetForDisabled = valueToSetForDisabled;
    }

    /**
     * @return the values that mean enabled in custom mode
     */
    public String[] getValueMeaningEnabledInboundArray() {
        return m_valueMeaningEnabledInboundArray;
    }

    /**
     * @param valueMeaningEnabledInboundArray the values that mean enabled in custom mode
     */
    public void setValueMeaningEnabledInboundArray(String[] valueMeaningEnabledInboundArray) {
        // Stored without copying. A value that also appears in the disabled array is not rejected
        // here.
        m_valueMeaningEnabledInboundArray = valueMeaningEnabledInboundArray;
    }

    /**
     * @return the values that mean disabled in custom mode
     */
    public String[] getValueMeaningDisabledInboundArray() {
        return m_valueMeaningDisabledInboundArray;
    }

    /**
     * @param valueMeaningDisabledInboundArray the values that mean disabled in custom mode
     */
    public void setValueMeaningDisabledInboundArray(String[] valueMeaningDisabledInboundArray) {
        // Stored without copying. Overlap with the enabled array is not checked.
        m_valueMeaningDisabledInboundArray = valueMeaningDisabledInboundArray;
    }

    /**
     * @return whether other values mean enabled in custom mode
     */
    public boolean getOtherValuesMeanEnabledInbound() {
        return m_otherValuesMeanEnabledInbound;
    }

    /**
     * @param otherValuesMeanEnabledInbound whether other values mean enabled in custom mode
     */
    public void setOtherValuesMeanEnabledInbound(boolean otherValuesMeanEnabledInbound) {
        // Defaults to false until set.
        m_otherValuesMeanEnabledInbound = otherValuesMeanEnabledInbound;
    }

    /**
     * @return whether no value means enabled in custom mode
     */
    public boolean getNoValueMeansEnabledInbound() {
        return m_noValueMeansEnabledInbound;
    }

    /**
     * @param noValueMeansEnabledInbound whether no value means enabled in custom mode
     */
    public void setNoValueMeansEnabledInbound(boolean noValueMeansEnabledInbound) {
        // Defaults to false until set. It covers an entry that has no value of the attribute,
        // which neither inbound array can list.
        m_noValueMeansEnabledInbound = noValueMeansEnabledInbound;
    }

    /**
     * @return the clear text key that the directory plugin encrypts passwords with
     */
    public String getAndDecodePasswordKey() {
        // Decodes on every call, so the clear key is never kept in a field of this bean.
        return EncodedValues.decode(m_passwordKey);
    }

    /**
     * @return the clear text initialization vector that the directory plugin encrypts passwords with
     */
    public String getAndDecodePasswordIV() {
        // Decodes on every call, like getAndDecodePasswordKey.
        return EncodedValues.decode(m_passwordIV);
    }
}
