/*
 * Holds the data of a login reply on top of what Response_Return provides: user, hospital, station
 * and room names, a user token, a free-form parameter string, a receipt amount, a queue-number
 * type, a logo value, a language and a list of Station_List entries. Scalar values are read and
 * written through paired getters and setters. The station list has no setter and is reached only
 * through getStationLists.
 */
package queq.hospital.boardroom.dataresponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_Login extends Response_Return implements Serializable {
    /**
     * String fields start as empty strings, so their getters return "" rather than null until a
     * setter stores something else.
     */
    private String user_name = "";
    private String hospital_name = "";
    private String station_name = "";
    private String room_name = "";
    private String user_token = "";
    

    private String parameter = "";
    
    
	private int receipt_amount = 0;
    /**
     * Unlike the other fields this has no initializer, so it reads 0 until set.
     */
    private int queue_number_type;
    private String hospital_logo = "";
    private String lang = "";

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Created empty here and never replaced, so getStationLists returns an empty list rather than
     * null when no stations were filled in.
     */
    private ArrayList<Station_List> station_list = new ArrayList<>();
    
    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHospital_name() {
        return this.hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getUser_token() {
        return this.user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public int getQueue_number_type() {
        return this.queue_number_type;
    }

    public void setQueue_number_type(int queue_number_type) {
        this.queue_number_type = queue_number_type;
    }

    public String getHospital_logo() {
        return this.hospital_logo;
    }

    public void setHospital_logo(String hospital_logo) {
        this.hospital_logo = hospital_logo;
    }

	public int getReceipt_amount() {
		return receipt_amount;
	}

	public void setReceipt_amount(int receipt_amount) {
		this.receipt_amount = receipt_amount;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so entries a caller adds or removes change this
	 * object's contents.
	 */
	public ArrayList<Station_List> getStationLists() {
		return this.station_list;
	}
	
}
