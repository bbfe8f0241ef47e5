/*
 * Holds one listing from a search response, copied field by field from its JSON object, with
 * helpers that build image URLs and readable price, year and date text. The constructor fills the
 * raw fields and calls fillPreviewData, which derives the date, currency symbol and leasing,
 * import and VAT flags; valid turns true only if every required key was read. fillAllData is a
 * separate, later step that maps numeric IDs to text through the lookup tables on API. The derived
 * fields are plain public values, so they hold defaults until those methods have run.
 */
package eu.zenlera.android.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// search result
// mostly wrapper for json data
@SuppressWarnings("unused")
public class Result {
	/**
	 * Keys read with getInt or getString are required: a missing key throws, the remaining fields
	 * keep their defaults, fillPreviewData is skipped, and valid stays false. Keys read with
	 * optInt fall back to 0.
	 */
	public Result(JSONObject jo) {
		this.json = jo.toString();
		try {
			this.catID = jo.getInt("cat");
			this.user = jo.getString("user");
			this.regionID = jo.getInt("region");

			this.id = jo.getInt("id");
			this.dateUnix = jo.getLong("date");
			this.brand = jo.getString("brand");
			this.model = jo.getString("model");
			this.type = jo.getString("type");
			this.plusTypeID = jo.getInt("plustype");
			this.drivelineID = jo.getInt("driveline");
			// For this category the "driveline" and "modelmonth" keys are read a second time as
			// strings, into discWidth and discEt.
			if (catID==API.CATEGORY_PNEU_DISC) {
				this.discWidth = jo.getString("driveline");
				this.discEt = jo.getString("modelmonth");
			}
			this.transmissionID = jo.getInt("transmissiontype");
			this.fuelID = jo.getInt("fuel");
			this.volume = jo.getInt("volume");
			this.powerKw = jo.getInt("power"); // kW
			this.doorsID = jo.getInt("doors");
			this.price = jo.getInt("price");
			this.modelYear = jo.optInt("modelyear");
			this.modelMonthID = jo.optInt("modelmonth");
			this.drivenKm = jo.optInt("drivenkm");
			this.pics = jo.getInt("pics");
			this.safetyIDs = Utils.intArrayFromCommaSeparatedString(jo.getString("safety"));
			this.comfortIDs = Utils.intArrayFromCommaSeparatedString(jo.getString("comfort"));
			this.otherIDs = Utils.intArrayFromCommaSeparatedString(jo.getString("other"));
			this.conditionIDs = Utils.intArrayFromCommaSeparatedString(jo.getString("condition"));
			this.latitude = jo.getDouble("latitude");
			this.longitude = jo.getDouble("longitude");
			this.currencyID = jo.getInt("currency");
			this.countryID = jo.getInt("country");
			this.utypeID = jo.optInt("utype");;
			this.price2 = jo.getString("price2");
			this.views = jo.getInt("views");
			this.personID = jo.optInt("persons");
			this.previewSk = jo.getString("preview_sk");
			this.colorHex = jo.getString("color");
			this.vin = jo.getString("vin");
			this.videos = jo.optInt("videos");
			this.emissionID = jo.optInt("emission");;
			this.title = jo.getString("title");
			this.modelmodel = jo.getString("modelmodel");
			this.bids = jo.getInt("bids");
			this.news = jo.getInt("news");
			this.brandID = jo.getInt("brandid");
			this.modelID = jo.getInt("modelid");
			this.highlighted = jo.getInt("highlighted");
			this.payed = jo.getInt("payed");
			this.accessories = jo.getString("accessories");
			this.note = jo.getString("note");
			this.realprice = jo.optInt("realprice");
			
			this.fillPreviewData();
			this.valid = true;

		} catch (JSONException e) {
			Log.d(API.TAG,jo.toString());
			e.printStackTrace();
		}
	}

	public int getPowerHp() {
		// Converts kilowatts to horsepower with 0.746 kW per hp and truncates; for example, 100 kW
		// gives 134.
		return (int)((float)powerKw / 0.746f);
	}
	public String getUrl() { return "http://www.carsite.example/sk/card.php?id="+id; };
	/**
	 * Images are grouped into folders by id divided by 3333 in integer division, so Math.floor has
	 * no further effect; for example, id 10000 gives folder 3 and .../3/10000_1.jpg.
	 */
	public String getThumbUrl() { return "http://thumbs.carsite.example/"+((int)Math.floor(id/3333))+"/"+id+"_1.jpg"; };

	public String getSmallImageUrl() {
		return "http://thumbs.carsite.example/"+((int)Math.floor(id/3333))+"/"+id+"_small.jpg";
	};
	public String getThumbByIndex(int index) { 
		return "http://thumbs.carsite.example/"+((int)Math.floor(id/3333))+"/"+id+"_"+index+".jpg"; 
	};

	public String getLargeImageUrl(int index) { return "http://pics.carsite.example/"+((int)Math.floor(id/3333))+"/"+id+"_"+index+".jpg"; };
	
	/**
	 * Image indexes are 1-based, so a listing with pics = 3 yields URLs ending _1, _2 and _3; zero
	 * pics yields an empty list.
	 */
	public ArrayList<String> getGalleryUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i=0;i<pics;i++) {
			urls.add(getLargeImageUrl(i+1));
		}
		return urls;
	};

	public String getPrice() {
		// Checks in order: price 0 gives the fixed negotiable text, leasing appends "+...", VAT
		// appends " s DPH", and anything else is the plain formatted price.
		return (price==0) ? "Cena dohodou" : (isLeasing) ? formatPrice(price,currency)+"+..." : (isDph)?formatPrice(price,currency)+" s DPH" : formatPrice(price,currency);
	}
	
	public String getLongPrice() {
		// For leasing, the result is basePrice, then paymentCount and onePaymentAmount, which
		// fillPreviewData parsed from price2; for example, 5000, 24 and 300 give roughly "5000 € +
		// 24x300 €", with the exact format set by Utils.
		return (price==0) ? "Cena dohodou" : (isLeasing) ? String.format("%s + %dx%s",formatPrice(basePrice,currency), paymentCount, formatPrice(onePaymentAmount,currency)) : formatPrice(price,currency);
	}
	
	public String getSpecialText() {
		// Import takes priority over leasing, and leasing over VAT; in the VAT case the price is
		// divided by API.DPH to show the amount without VAT.
		return isImport ? "na prihlásenie" : isLeasing ? "pokračovanie leasingu" :  isDph ? formatPrice(price/API.DPH,currency)+" bez DPH" : "";
	}

	public static String formatPrice(double price,String currency) {
		// The currency format writes the generic sign ¤, which is replaced here by the listing's
		// symbol.
		return Utils.getCurrencyFormat().format(price).replace("¤", currency);
	}

	/**
	 * Month 0 means no month, so only the year is shown; month 3 and year 2010 give 3/2010.
	 */
	public String getYear() { return (modelMonthID==0) ?String.valueOf(this.modelYear) : (modelMonthID+"/"+this.modelYear);}
	public String getDateString() { return Utils.getDateTimeFormat().format(this.date); }
	public String getDisplacementString() { return String.valueOf(this.volume)+" cm³"; }

	/**
	 * dateUnix is in seconds, hence the factor of 1000 for Calendar. Any failure looking up the
	 * currency symbol falls back to €.
	 */
	public void fillPreviewData() {
		API.Initialize();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateUnix*1000);
		date = cal.getTime();
		try {
			this.currency = API.currency.get(currencyID);
		} catch (Exception e) {this.currency = "€";}
		// The flags come from fixed IDs in conditionIDs: 19 sets isDph, 38 isImport and 1
		// isLeasing.
		this.isDph = intArrayContains(this.conditionIDs,19);
		this.isImport = intArrayContains(this.conditionIDs,38);
		this.isLeasing = intArrayContains(this.conditionIDs,1);

		try {
			// price2 is split on a literal "|", escaped because split takes a regex; leasing
			// expects base|count|amount, for example 5000|24|300, while import reads only the
			// second part. A short or non-numeric value is caught, leaving those prices at 0.
			String[] prices = price2.split("\\|");
			if (isLeasing) {
				basePrice = Integer.parseInt(prices[0]);
				paymentCount = Integer.parseInt(prices[1]);
				onePaymentAmount = Integer.parseInt(prices[2]);
			} else if (isImport) {
				importPrice = Integer.parseInt(prices[1]);
			}

		} catch (Exception e) {e.printStackTrace();}
	}

	public boolean isPrihlasenieLock() {
		return intArrayContains(this.conditionIDs,40);
	}

	private boolean intArrayContains(int[] values, int value) {
		for (int j=0;j<values.length;j++)
			if (values[j]==value) return true;
		return false;
	}

	public boolean HasValidCoordinates() {
		// A coordinate pair counts as missing if either value is exactly 0.
		return (latitude != 0 && longitude != 0);
	}

	/**
	 * Run after construction, when the text fields are needed; bikes use the bike gearbox table
	 * and other categories the general one.
	 */
	public void fillAllData() {
		driveline = API.drivetrain.get(drivelineID);
		if (catID==API.CATEGORY_BIKE) transmission = API.bikegearbox.get(transmissionID);
		else transmission = API.gearbox.get(transmissionID);
		fuel = API.fuel.get(fuelID);
		doors = API.door.get(doorsID);
		modelMonth = (modelMonthID==0) ? "" : API.modelmonth.get(modelMonthID);
		cat = API.category.get(catID);
		country = API.country.get(countryID);
		// Emission IDs below 2 show the fixed "not stated" text instead of a lookup.
		emission = (emissionID <2 ) ? "Neuvedené" : API.emission.get(emissionID);
		safety = fillStrings(safetyIDs,API.safety);
		comfort = fillStrings(comfortIDs,API.comfort);
		// ID 1 is removed from otherIDs before the names are looked up.
		other = fillStrings(API.arrayExcept(otherIDs, 1),API.other);
		condition = fillStrings(conditionIDs,API.condition);
		try {
			// The color table is keyed by the hex string's integer value; any failure leaves color
			// unchanged.
			color = API.color.get(getColorInt());
		} catch (Exception e) {}
		
		plustype = API.getPlustypeText(catID,plusTypeID);
		if (plustype==null) plustype = "";

	}

	public int getColorInt() {
		int res = 0;
		try {
			// Parses colorHex as base 16, so "FF0000" gives 16711680; a null or malformed value
			// gives 0.
			res = Integer.parseInt(colorHex,16);
		} catch (Exception e) {}
		return res;
	}

	/**
	 * Joins the looked-up names with ", " in array order; an empty array gives "".
	 */
	private String fillStrings(int strings[], Map<Integer,String> data) {
		StringBuilder res = new StringBuilder();
		for (int i=0;i<strings.length;i++) {
			if (i>0) res.append(", ");
			res.append(data.get(strings[i]));
		}
		return res.toString();
	}
	public boolean needsPayment() {
		// True only for utypeID 1, listings not marked payed = 1, and a category from the fixed
		// list below.
		if (this.utypeID==1 && this.payed != 1) {
			switch (this.catID) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 6:
				case 7:
				case 10:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
					return true;
				default: return false;
			}
		} else return false;
	}
	
	/**
	 * The raw JSON text of the object this listing was built from.
	 */
	public String json;

	public String accessories;
	public String title;
	public String modelmodel;
	public String country;
	public String currency;
	public int currencyID;
	public int countryID;
	public int price;
	public int realprice;
	public int pics;
	public String cat;
	public int catID;
	public Date date;
	public long dateUnix;
	public int id;
	public String url;

	public int drivenKm;
	public double longitude;
	public double latitude;
	public int powerKw;
	public int drivelineID;
	public int personID;
	public String note;
	public int brandID;
	public int modelID;
	public String discWidth;
	public String discEt;
	public boolean isLeasing;
	private double basePrice;
	public int paymentCount;
	public int onePaymentAmount;
	public String driveline;
	public String colorHex;
	public int videos;
	public String emission;
	public int emissionID;
	public String doors;
	public String brand;
	public String type;
	public String user;
	public String model;
	public int regionID;
	public int bids;
	public int news;
	public String color;
	public int views;
	public int transmissionID;
	public String transmission;
	public int plusTypeID;
	public String plustype;
	public int doorsID;
	public int modelYear;
	public String modelMonth;
	public int modelMonthID;
	public int utypeID;
	public String previewSk;
	public int importPrice;
	public int fuelID;
	public String fuel;
	public String vin;
	public int highlighted;
	/**
	 * True only once the constructor has read every required key and run fillPreviewData.
	 */
	public boolean valid;
	public String condition;
	public String comfort;
	public String safety;
	public String other;
	public int[] safetyIDs;
	public int[] comfortIDs;
	public int[] otherIDs;
	public int[] conditionIDs;
	public String price2;
	public boolean isImport;
	public boolean isDph;
	public int volume; // cm3
	public int payed;

	/**
	 * Converts to metric horsepower with 0.735 kW per PS; for example, 100 kW gives 136, against
	 * 134 from getPowerHp.
	 */
	public int powerPs() { 	return (int) (powerKw / 0.735);	}
}
