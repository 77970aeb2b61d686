package com.valdenia.election.model;

/**
 * The candidate's election symbol in English (e) and in the local language (l).
 */
public class NishaniBean {
   private String eSymbol;
   private String lSymbol;

   public String geteSymbol() {
      return eSymbol;
   }

   public void seteSymbol(String eSymbol) {
      this.eSymbol = eSymbol;
   }

   public String getlSymbol() {
      return lSymbol;
   }

   public void setlSymbol(String lSymbol) {
      this.lSymbol = lSymbol;
   }
}
