/*
 * One assembly part entry, filled by Gson by field name; missing JSON keys leave ints at 0 and
 * Strings null.
 */
package braralor.member40626.alldata.net;

public class AssemblyPartFromServer {
    public int assembly_no;
    public String e_assembly_name;
    public String l_assembly_name;
    public int part_no;
    public String e_village;
    public String l_village;
    public String e_list_description;
    public String l_list_description;
    public String date_published;
    public int idversion;
    public int photoversion;
    public int dataversion;
}
