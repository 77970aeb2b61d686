package com.valdenia.election.model;

/**
 * A row of the languages table: its id, the name shown in the language dialog and whether it is
 * the selected language.
 */
public class LanguageBean {
   private int id;
   private String description;
   private boolean selected;

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }
}
