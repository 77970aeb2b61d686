/*
 * Holds the application and election settings as one mutable bean: plain fields, each with a
 * getter and a setter, with no validation, copying or derived values. Fields keep Java defaults
 * (null, 0, false) until set, except symbol, which starts as an empty string, and
 * middleNameSeperator, which starts as one space. ListsTypesActivity reads electionid,
 * isSurnameAvailable and isSurvey to choose which list rows to show, so a bean with none of these
 * set shows only the fixed rows.
 */
package com.valdenia.election.model;

public class AppInfoBean {
   private String appId;
   private String partyName;
   private String marketedBy;
   /**
    * Starts empty rather than null, so getSymbol returns a non-null String unless setSymbol(null)
    * is called.
    */
   private String symbol = "";
   private int electiontype;
   private String electionname;
   /**
    * Compared with fixed ids by ListsTypesActivity: 1011 swaps by_part_no for by_gan, while 1003
    * and 1 add by_gat and by_gan.
    */
   private int electionid;
   private String prabhagno;
   private String brandname;
   private String member1name;
   private String member2name;
   /**
    * Stored on its own; nothing here ties it to the member1 and member2 fields, which can each be
    * set or left null independently.
    */
   private boolean bothmembers;
   private String member1gat;
   private String member2gat;
   private String electionIdentifier;
   private boolean survey;
   private String surveyServerUrl;
   private String dataServerUrl;
   private String messageStart;
   private String messageEnd;
   private String assemblyname;
   private boolean photoAllowed;
   private boolean secureDownload;
   private String contactno;
   private String activationKey;
   private String activationKeyDesktop;
   private String photoServerUrl;
   private boolean isBluetoothPrint;
   private boolean isSpecialSearch;
   /**
    * Defaults to a single space; a setter call replaces it, and null is accepted.
    */
   private String middleNameSeperator = " ";
   /**
    * The boolean field keeps its is prefix, so the accessors are isSurnameAvailable and
    * setSurnameAvailable; isBluetoothPrint and isSpecialSearch follow the same pattern.
    */
   private boolean isSurnameAvailable;
   



/**
 * Gates the by_last_name row in ListsTypesActivity; false by default, so that row stays hidden
 * until set.
 */
public boolean isSurnameAvailable() {
      return isSurnameAvailable;
   }

   public void setSurnameAvailable(boolean isSurnameAvailable) {
      this.isSurnameAvailable = isSurnameAvailable;
   }

public boolean isBluetoothPrint() {
      return isBluetoothPrint;
   }

   public void setBluetoothPrint(boolean isBluetoothPrint) {
      this.isBluetoothPrint = isBluetoothPrint;
   }

public String getPhotoServerUrl() {
      return photoServerUrl;
   }

   public void setPhotoServerUrl(String photoServerUrl) {
      this.photoServerUrl = photoServerUrl;
   }

public String getActivationKey() {
      return activationKey;
   }

   public void setActivationKey(String activationKey) {
      this.activationKey = activationKey;
   }

public String getPartyName() {
      return partyName;
   }

   public void setPartyName(String partyName) {
      this.partyName = partyName;
   }

public boolean isSecureDownload() {
      return secureDownload;
   }

   public void setSecureDownload(boolean secureDownload) {
      this.secureDownload = secureDownload;
   }

public String getContactno() {
      return contactno;
   }

   public void setContactno(String contactno) {
      this.contactno = contactno;
   }

public boolean isPhotoAllowed() {
      return photoAllowed;
   }

   public void setPhotoAllowed(boolean photoAllowed) {
      this.photoAllowed = photoAllowed;
   }

public String getAssemblyname() {
      return assemblyname;
   }

   public void setAssemblyname(String assemblyname) {
      this.assemblyname = assemblyname;
   }

public String getAppId() {
      return appId;
   }

   public void setAppId(String appId) {
      this.appId = appId;
   }

public int getElectiontype() {
      return electiontype;
   }

   public void setElectiontype(int electiontype) {
      this.electiontype = electiontype;
   }

   /**
    * Returns 0 until set; 0 matches none of the ids ListsTypesActivity tests for.
    */
   public int getElectionid() {
      return electionid;
   }

   public void setElectionid(int electionid) {
      this.electionid = electionid;
   }

   public String getElectionname() {
      return electionname;
   }

   public void setElectionname(String electionname) {
      this.electionname = electionname;
   }

   public String getPrabhagno() {
      return prabhagno;
   }

   public void setPrabhagno(String prabhagno) {
      this.prabhagno = prabhagno;
   }

   public String getBrandname() {
      return brandname;
   }

   public void setBrandname(String brandname) {
      this.brandname = brandname;
   }

   public String getMember1name() {
      return member1name;
   }

   public void setMember1name(String member1name) {
      this.member1name = member1name;
   }

   public String getMember2name() {
      return member2name;
   }

   public void setMember2name(String member2name) {
      this.member2name = member2name;
   }

   public boolean isBothmembers() {
      return bothmembers;
   }

   public void setBothmembers(boolean bothmembers) {
      this.bothmembers = bothmembers;
   }

   public String getMember1gat() {
      return member1gat;
   }

   public void setMember1gat(String member1gat) {
      this.member1gat = member1gat;
   }

   public String getMember2gat() {
      return member2gat;
   }

   public void setMember2gat(String member2gat) {
      this.member2gat = member2gat;
   }

   
   public String getSymbol() {
      return symbol;
   }

   public void setSymbol(String symbol) {
      this.symbol = symbol;
   }

   public String getElectionIdentifier() {
      return electionIdentifier;
   }

   public void setElectionIdentifier(String electionIdentifier) {
      this.electionIdentifier = electionIdentifier;
   }

   /**
    * Gates the by_cast_name and by_profession_name rows in ListsTypesActivity.
    */
   public boolean isSurvey() {
      return survey;
   }

   public void setSurvey(boolean survey) {
      this.survey = survey;
   }

public String getSurveyServerUrl() {
      return surveyServerUrl;
   }

   public void setSurveyServerUrl(String surveyServerUrl) {
      this.surveyServerUrl = surveyServerUrl;
   }

public String getDataServerUrl() {
      return dataServerUrl;
   }

   public void setDataServerUrl(String dataServerUrl) {
      this.dataServerUrl = dataServerUrl;
   }

public String getMessageStart() {
      return messageStart;
   }

   public void setMessageStart(String messageStart) {
      this.messageStart = messageStart;
   }

   public String getMessageEnd() {
      return messageEnd;
   }

   public void setMessageEnd(String messageEnd) {
      this.messageEnd = messageEnd;
   }

public String getMarketedBy() {
      return marketedBy;
   }

   public void setMarketedBy(String marketedBy) {
      this.marketedBy = marketedBy;
   }

public String getActivationKeyDesktop() {
      return activationKeyDesktop;
   }

   public void setActivationKeyDesktop(String activationKeyDesktop) {
      this.activationKeyDesktop = activationKeyDesktop;
   }

/**
 * Returns the stored separator as is, including an empty or null value if one was set.
 */
public String getMiddleNameSeperator() {
      return middleNameSeperator;
   }

   public void setMiddleNameSeperator(String middleNameSeperator) {
      this.middleNameSeperator = middleNameSeperator;
   }

   public boolean isSpecialSearch() {
      return isSpecialSearch;
   }

   /**
    * Like every setter here, replaces only its own field with no effect on the others.
    */
   public void setSpecialSearch(boolean isSpecialSearch) {
      this.isSpecialSearch = isSpecialSearch;
   }
}
