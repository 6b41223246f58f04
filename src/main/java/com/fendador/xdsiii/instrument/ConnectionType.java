/*
 * Three fixed connection kinds; the private constructor allows no other instances, so equality
 * means identity.
 */
package com.fendador.xdsiii.instrument;

public final class ConnectionType {
	
	public static final ConnectionType SERIAL = new ConnectionType();
	public static final ConnectionType USB = new ConnectionType();
	public static final ConnectionType TCP = new ConnectionType();
		
	private ConnectionType(){
	}

}
