/*
 * Gson target for the application info reply: customer settings plus lists of assemblies and
 * assembly parts, each left null when absent.
 */
package com.valdenia.election.net;

import java.util.List;
import braralor.member40626.alldata.net.AssemblyPartFromServer;
import braralor.member40626.alldata.net.CustomerAssemblyFromServer;

public class AppInfoFromServer {
	
	public AppInfoFromServer(){
		
	}
public CustomerInfoFromServer customer_info = null;
public List<CustomerAssemblyFromServer> customer_assembly = null;
public List<AssemblyPartFromServer> assemblly_parts = null;
}
