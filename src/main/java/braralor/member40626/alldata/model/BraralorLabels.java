/*
 * Holds a key-to-text label map in which lookups return the key itself when no non-null text is
 * stored.
 */
package braralor.member40626.alldata.model;

import java.util.HashMap;

public class BraralorLabels {

public HashMap<String,String> braralorLabels;

public BraralorLabels(){
   braralorLabels =  new HashMap<>();
}

public void put(String key,String value){
   braralorLabels.put(key,value);
}

public String get(String key){
    return braralorLabels.get(key)!=null?braralorLabels.get(key):key;
}

}
