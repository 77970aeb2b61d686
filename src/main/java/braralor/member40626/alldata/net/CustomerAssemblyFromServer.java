/*
 * Gson target pairing an assembly_no with a parts value, both as raw strings.
 */
package braralor.member40626.alldata.net;

public class CustomerAssemblyFromServer {
    public String parts;
    public String assembly_no;
}
