/*
 * Bean carrying three profession name strings.
 */
package braralor.member40626.alldata.model;

public class ProfesionBean {
    private String eProfessionName;

    public ProfesionBean(){
    }
    @Override
    public String toString() {
        // Only professionName is used here, so the e- and l-prefixed names never show in the text
        // and an unset professionName gives null.
        return this.professionName;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    private String professionName;

    public String getlProfessionName() {
        return lProfessionName;
    }

    public void setlProfessionName(String lProfessionName) {
        this.lProfessionName = lProfessionName;
    }

    public String geteProfessionName() {
        return eProfessionName;
    }

    public void seteProfessionName(String eProfessionName) {
        this.eProfessionName = eProfessionName;
    }

    private String lProfessionName;
}
