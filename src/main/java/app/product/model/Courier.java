/*
 * Gson fills a courier's code, name and list of CostOption entries. trackingId has no annotation,
 * so Gson would match it by its own field name. The setter lets callers assign it after parsing.
 */
package app.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Courier implements Serializable {
	@SerializedName("costs")
	private List<CostOption> costs;
	@SerializedName("code")
	private String code;
	@SerializedName("name")
	private String name;
	private String trackingId;

	public String getCode() {
		return code;
	}

	public void setTrackingId(String id) {
		trackingId = id;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public List<CostOption> getCosts(){
		return costs;
	}

	public String getName(){
		return name;
	}

	@Override
 	public String toString(){
		// trackingId is left out of this text, so two couriers that differ only in tracking id
		// print the same.
		return 
			"EkspedisiPengiriman{" + 
			"costs = '" + costs + '\'' + 
			",code = '" + code + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
