/*
 * Carries the details of one payment request as plain mutable state. Every field is a String that
 * starts as null and changes only through its setter, and each getter returns exactly what was
 * last set. No value is checked, converted or defaulted, so whatever builds an instance decides
 * the formats. Whatever reads it must cope with nulls and parse numbers itself.
 */
package com.raldeto.model;

public class PayModel {
	private String serverId;
	private String productId;
	private String playerId;
	/**
	 * Kept as text rather than a number, so a value such as "6.00" or "600" is stored exactly as
	 * given; any rounding or choice of unit happens wherever it is parsed.
	 */
	private String amount;
	private String ext;
	private String openId;
	private String timestamp;
	private String playerName;
	private String productName;
	private String serverName;
	private String playerLevel;
	private String exchange;
	private String productDesc;

	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getPlayerId() {
		return playerId;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getPlayerName() {
		return playerName;
	}
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getPlayerLevel() {
		return playerLevel;
	}
	public void setPlayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}
	public String getExchange() {
		return exchange;
	}
	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	
	
}
