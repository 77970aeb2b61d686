/*
 * Plain data holder for one voter record on top of BaseVoterBean, with every added attribute
 * stored as a String through a matching getter and setter pair. The setters store values as given,
 * with no parsing, trimming or validation, so null and empty strings pass through unchanged. No
 * method reads or changes another field, so fields can be set in any order and stay independent of
 * each other.
 */
package braralor.member40626.alldata.model;

import com.valdenia.election.model.BaseVoterBean;

/**
 * Only the fields declared below are shown; anything else comes from BaseVoterBean.
 */
public class VoterBean extends BaseVoterBean {

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    /**
     * Age is kept as text, so "42" and "forty-two" are both accepted and no numeric range is
     * enforced.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobno1() {
        return mobno1;
    }

    /**
     * The parameter is named mobno but fills mobno1, which is a separate field from mobno2.
     */
    public void setMobno1(String mobno) {
        this.mobno1 = mobno;
    }

    /**
     * These six fields sit together, but the remaining fields are declared next to their own
     * accessors further down.
     */
    private String sex;
    private String age;
    private String houseNo;
    private String address;
    private String mobno1;
    /**
     * familyid is a plain string; no grouping of voters by it happens in this class.
     */
    private String familyid;

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public String getBoothAddress() {
        return boothAddress;
    }

    public void setBoothAddress(String boothAddress) {
        this.boothAddress = boothAddress;
    }

    private String boothAddress;

    public String getVoted() {
        return voted;
    }

    /**
     * The voted flag is a String rather than a boolean, so whatever marker the caller uses, such
     * as "Y" or "1", is stored verbatim.
     */
    public void setVoted(String voted) {
        this.voted = voted;
    }

    private String voted;

    public String getTaluka() {
        return taluka;
    }

    public void setTaluka(String taluka) {
        this.taluka = taluka;
    }

    private String taluka;

    public String getMobno2() {
        return mobno2;
    }

    public void setMobno2(String mobno2) {
        this.mobno2 = mobno2;
    }

    private String mobno2;

    public String getNeweaddress() {
        return neweaddress;
    }

    /**
     * neweaddress is kept apart from address; setting one never updates the other.
     */
    public void setNeweaddress(String neweaddress) {
        this.neweaddress = neweaddress;
    }

    private String neweaddress;

    public String getDemands() {
        return demands;
    }

    public void setDemands(String demands) {
        this.demands = demands;
    }

    private String demands;

    public String getDob() {
        return dob;
    }

    /**
     * dob and age are stored independently, so nothing keeps them consistent with each other.
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    private String dob;

    public String getCastName() {
        return castName;
    }

    /**
     * castName and professionName hold names as text, not references to ProfesionBean or any other
     * object.
     */
    public void setCastName(String castName) {
        this.castName = castName;
    }

    private String castName;

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    private String professionName;

    public String getAssemblyname() {
        return assemblyname;
    }

    public void setAssemblyname(String assemblyname) {
        this.assemblyname = assemblyname;
    }

    private String assemblyname;

    public String getSociety() {
        return society;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    private String society;

    public String getFlatinfo() {
        return flatinfo;
    }

    public void setFlatinfo(String flatinfo) {
        this.flatinfo = flatinfo;
    }

    private String flatinfo;

    public String getExtrainfo1() {
        return extrainfo1;
    }

    public void setExtrainfo1(String extrainfo1) {
        this.extrainfo1 = extrainfo1;
    }

    public String getExtrainfo2() {
        return extrainfo2;
    }

    public void setExtrainfo2(String extrainfo2) {
        this.extrainfo2 = extrainfo2;
    }

    public String getExtracheck1() {
        return extracheck1;
    }

    public void setExtracheck1(String extracheck1) {
        this.extracheck1 = extracheck1;
    }

    public String getExtracheck2() {
        return extracheck2;
    }

    public void setExtracheck2(String extracheck2) {
        this.extracheck2 = extracheck2;
    }

    /**
     * The five extrainfo fields and two extracheck fields are generic slots with no fixed meaning
     * in this class; extracheck values are strings, not booleans.
     */
    private String extrainfo1;
    private String extrainfo2;

    private String extracheck1;
    private String extracheck2;

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    private String emailid;
    /**
     * boothid and boothAddress are independent strings, and neither is checked against the other.
     */
    private String boothid;

    public String getBoothid() {
        return boothid;
    }

    public void setBoothid(String boothid) {
        this.boothid = boothid;
    }

    public String getGat() {
        return gat;
    }

    public void setGat(String gat) {
        this.gat = gat;
    }

    public String getGan() {
        return gan;
    }

    public void setGan(String gan) {
        this.gan = gan;
    }

    /**
     * gat and gan are stored only as given.
     */
    private  String gat;
    private String gan;


    public String geteLastName() {
        return eLastName;
    }

    public void seteLastName(String eLastName) {
        this.eLastName = eLastName;
    }

    public String geteFirstName() {
        return eFirstName;
    }

    public void seteFirstName(String eFirstName) {
        this.eFirstName = eFirstName;
    }

    public String geteMiddleName() {
        return eMiddleName;
    }

    public void seteMiddleName(String eMiddleName) {
        this.eMiddleName = eMiddleName;
    }

    /**
     * The e-prefixed name parts are three separate fields, and no combined full name is built from
     * them here.
     */
    private String eLastName;
    private String eFirstName;
    private String eMiddleName;

    public String getExtrainfo3() {
        return extrainfo3;
    }

    public void setExtrainfo3(String extrainfo3) {
        this.extrainfo3 = extrainfo3;
    }

    public String getExtrainfo4() {
        return extrainfo4;
    }

    public void setExtrainfo4(String extrainfo4) {
        this.extrainfo4 = extrainfo4;
    }

    public String getExtrainfo5() {
        return extrainfo5;
    }

    public void setExtrainfo5(String extrainfo5) {
        this.extrainfo5 = extrainfo5;
    }

    private String extrainfo3;
    private String extrainfo4;
    private String extrainfo5;

}
