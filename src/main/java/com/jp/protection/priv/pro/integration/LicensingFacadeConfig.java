/*
 * Mutable holder of a licensing facade's settings; setters store values without checks, and fields
 * start as null, false or 0. LocalLicensingFacade keeps a reference to the instance it is given,
 * so setters called later change what it reads afterwards.
 */
package com.jp.protection.priv.pro.integration;

/**
 * The settings of a licensing facade: the e-mail templates and addresses, the SMTP connection, and the user
 * name and password that log in to the facade.
 */
public class LicensingFacadeConfig {

    protected String fEmailSubject;

    protected String fEmailText;

    protected String fEmailCC;

    protected String fEmailBCC;

    protected String fEmailFrom;

    protected String fEmailReplyTo;

    /**
     * False until set; the example turns it on and later off on the same instance.
     */
    protected boolean fSMTPEnabled;

    protected String fSMTPHost;

    /**
     * 0 until set, and any int is accepted since the setter does no range check.
     */
    protected int fSMTPPort;

    protected String fSMTPUser;

    protected String fSMTPPassword;

    /**
     * Independent of the SMTP user and password: storing credentials does not turn authentication
     * on.
     */
    protected boolean fSMTPUseAuthentication;

    /**
     * isLoginEnabled compares this with String.equals, case-sensitively; while it is null, no user
     * name matches.
     */
    protected String fUserName;

    /**
     * Compared the same way as the user name; a null password here refuses every login.
     */
    protected String fPassword;

    public String getEmailSubject() {
        return fEmailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        fEmailSubject = emailSubject;
    }

    public String getEmailText() {
        return fEmailText;
    }

    public void setEmailText(String emailText) {
        fEmailText = emailText;
    }

    public String getEmailCC() {
        return fEmailCC;
    }

    public void setEmailCC(String emailCC) {
        fEmailCC = emailCC;
    }

    public String getEmailBCC() {
        return fEmailBCC;
    }

    public void setEmailBCC(String emailBCC) {
        fEmailBCC = emailBCC;
    }

    public String getEmailFrom() {
        return fEmailFrom;
    }

    public void setEmailFrom(String emailFrom) {
        fEmailFrom = emailFrom;
    }

    public String getEmailReplyTo() {
        return fEmailReplyTo;
    }

    public void setEmailReplyTo(String emailReplyTo) {
        fEmailReplyTo = emailReplyTo;
    }

    public boolean isSMTPEnabled() {
        return fSMTPEnabled;
    }

    public void setSMTPEnabled(boolean smtpEnabled) {
        fSMTPEnabled = smtpEnabled;
    }

    public String getSMTPHost() {
        return fSMTPHost;
    }

    public void setSMTPHost(String smtpHost) {
        fSMTPHost = smtpHost;
    }

    public int getSMTPPort() {
        return fSMTPPort;
    }

    public void setSMTPPort(int smtpPort) {
        fSMTPPort = smtpPort;
    }

    public String getSMTPUser() {
        return fSMTPUser;
    }

    public void setSMTPUser(String smtpUser) {
        fSMTPUser = smtpUser;
    }

    public String getSMTPPassword() {
        return fSMTPPassword;
    }

    public void setSMTPPassword(String smtpPassword) {
        fSMTPPassword = smtpPassword;
    }

    public boolean isSMTPUseAuthentication() {
        return fSMTPUseAuthentication;
    }

    public void setSMTPUseAuthentication(boolean smtpUseAuthentication) {
        fSMTPUseAuthentication = smtpUseAuthentication;
    }

    public String getUserName() {
        return fUserName;
    }

    public void setUserName(String userName) {
        fUserName = userName;
    }

    public String getPassword() {
        return fPassword;
    }

    public void setPassword(String password) {
        fPassword = password;
    }
}
