package com.valdenia.election.model;

/**
 * One part (list) of an assembly as stored in assembly_parts. assemblyName and village are in the
 * selected language; the versions are those of the data held locally.
 */
public class AssemblyPartBean {
   private int assemblyno;
   private int partno;
   private String assemblyName;
   private String village;
   private int dataversion;
   private int idversion;

   public int getAssemblyno() {
      return assemblyno;
   }

   public void setAssemblyno(int assemblyno) {
      this.assemblyno = assemblyno;
   }

   public int getPartno() {
      return partno;
   }

   public void setPartno(int partno) {
      this.partno = partno;
   }

   public String getAssemblyName() {
      return assemblyName;
   }

   public void setAssemblyName(String assemblyName) {
      this.assemblyName = assemblyName;
   }

   public String getVillage() {
      return village;
   }

   public void setVillage(String village) {
      this.village = village;
   }

   public int getDataversion() {
      return dataversion;
   }

   public void setDataversion(int dataversion) {
      this.dataversion = dataversion;
   }

   public int getIdversion() {
      return idversion;
   }

   public void setIdversion(int idversion) {
      this.idversion = idversion;
   }
}
