package com.valdenia.election.model;

/**
 * One group of a count-by list: the column value and how many voters hold it.
 */
public class CountByBean {
   private String value;
   private String displayValue;
   private int voterCount;

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public int getVoterCount() {
      return voterCount;
   }

   public void setVoterCount(int voterCount) {
      this.voterCount = voterCount;
   }

   public void setDisplayValue(String displayValue) {
      this.displayValue = displayValue;
   }

   /**
    * Returns the text to show for this group: the display value when one was given (a colour's
    * label, for example), otherwise the value itself, or "-" when the value is blank.
    */
   public String getDisplayValue() {
      if (displayValue == null || displayValue.trim().isEmpty()) {
         displayValue = (value == null || value.trim().isEmpty()) ? "-" : value;
      }
      return displayValue;
   }
}
