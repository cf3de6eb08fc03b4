/*
 * Holds one update record, an integer version with a url and a description, through plain getters
 * and setters. All three start as the default zero or null.
 */
package com.ixvazo.doudizhu;

public class UpdateInfo {
	private int version;
	private String url;
	private String description;
	
	public String getDescription() {
		return description;
	}
	public String getUrl() {
		return url;
	}
	public int getVersion() {
		return version;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	
}
