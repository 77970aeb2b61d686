/*
 * Maps label keys to display text; get falls back to the key itself when no text or null is
 * stored, so a missing label shows as its key.
 */
package com.valdenia.election.model;

import java.util.HashMap;

public class BraralorLabels {

   /**
    * Each instance holds its own labels.
    */
   public HashMap<String, String> braralorLabels;
   
   
   public BraralorLabels() {
      braralorLabels = new HashMap<String, String>();
   }
   
   public void put(String labelKey, String labelValue) {
      braralorLabels.put(labelKey, labelValue);
   }
   
   public String get(String labelKey) {
      return braralorLabels.get(labelKey) != null ? braralorLabels.get(labelKey) : labelKey;
   }
   
   
}
