/*
 * Plain holder for province, town, city and weather identifiers and names, all strings. Each sits
 * behind a getter and setter that store and return the value unchanged, with no parsing or checks.
 */
package com.dalravo.frame.bean;

/**
 * Nothing in the class fills these fields itself, so every getter returns null until its setter
 * has run.
 */
public class CityMessage {
	private String _id;
	private String Prvoince_id;
	private String Province;
	private String Town_id;
	private String Town;
	private String City_id;
	private String City;
	private String Weather_id;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getPrvoince_id() {
		return Prvoince_id;
	}

	public void setPrvoince_id(String prvoince_id) {
		this.Prvoince_id = prvoince_id;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		this.Province = province;
	}

	public String getTown_id() {
		return Town_id;
	}

	public void setTown_id(String town_id) {
		this.Town_id = town_id;
	}

	public String getTown() {
		return Town;
	}

	public void setTown(String town) {
		this.Town = town;
	}

	public String getCity_id() {
		return City_id;
	}

	public void setCity_id(String city_id) {
		this.City_id = city_id;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}

	public String getWeather_id() {
		return Weather_id;
	}

	public void setWeather_id(String weather_id) {
		this.Weather_id = weather_id;
	}

}
