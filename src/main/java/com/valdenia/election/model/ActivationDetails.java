/*
 * A mutable holder of five text fields and one flag, each read and written only through its getter
 * and setter pair. The setters store the given value as is, with no validation, trimming or null
 * checks.
 */
package com.valdenia.election.model;

/**
 * Details entered on activation, kept until they are sent to the server. updated is true once
 * they have been sent.
 */
public class ActivationDetails {
   /**
    * All five strings start null on a new instance, so a reader must allow for fields that were
    * never set.
    */
   private String deviceid;
   private String username;
   private String emailId;
   private String contactno;
   private String candidateName;
   /**
    * Starts false and changes only through setUpdated, so a fresh instance always reads as not yet
    * updated.
    */
   private boolean updated;

   public String getDeviceid() {
      return deviceid;
   }

   public void setDeviceid(String deviceid) {
      this.deviceid = deviceid;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getEmailId() {
      return emailId;
   }

   public void setEmailId(String emailId) {
      this.emailId = emailId;
   }

   public String getContactno() {
      return contactno;
   }

   public void setContactno(String contactno) {
      this.contactno = contactno;
   }

   public String getCandidateName() {
      return candidateName;
   }

   public void setCandidateName(String candidateName) {
      this.candidateName = candidateName;
   }

   public boolean isUpdated() {
      return updated;
   }

   public void setUpdated(boolean updated) {
      this.updated = updated;
   }
}
