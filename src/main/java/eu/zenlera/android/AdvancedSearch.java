/*
 * Keeps the state of a vehicle search form with one slot for each filter (category, brand and
 * model, chassis, price, power, model year, fuel, driven km, region and extra options), indexed by
 * the int constants below. The UI gets the choice lists for a slot from getFirstMap and
 * getSecondMap, stores the user's picks with setChoices, and reads labels back with getText,
 * getStr1 and getStr2. fillFromHistory restores a saved search from JSON, and toString joins every
 * selected slot into one space-separated query phrase. The parallel arrays strings, fromItems,
 * toItems and selectedItems are indexed by the same slot constants and shared by all these
 * methods.
 */
package eu.zenlera.android;

import android.content.Context;
import android.util.Log;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedSearch {

	String[] buttons;
	/**
	 * Cached from the latest getFirstMap or getSecondMap call so that getStr1 and getStr2 can turn
	 * stored ids back into names; these stay null until those calls run.
	 */
	private LinkedHashMap<Integer, String> brands;
	private LinkedHashMap<Integer, String> models;

	private LinkedHashMap<Integer, String> plustypes;

	/**
	 * Keyed by country id (1, 2 or 3), each entry mapping region ids to names. Region ids continue
	 * across countries (1 to 38), so each id is unique in the whole table.
	 */
	private LinkedHashMap<Integer, LinkedHashMap<Integer, String>> regionsByCountry;
	private LinkedHashMap<Integer, String> categoryFriendlyNames;

	/**
	 * Size of the per-slot arrays; the slot constants run from CATEGORY = 0 to REGION = 9, so 10
	 * entries cover every slot.
	 */
	static int COUNT = 10;
	/**
	 * -1 means no category, set in the constructor; the other ids start at Java's default of 0.
	 */
	public int catId;
	public int chassisId;
	public int brandId;
	public int modelId;

	public int fuelId;

	private String brandModel;

	public static final int CATEGORY = 0;
	public static final int BRANDMODEL = 1;
	public static final int CHASSIS = 2;
	public static final int PRICE = 3;
	public static final int POWER = 4;
	public static final int MODELYEAR = 5;
	public static final int FUEL = 6;
	public static final int DRIVENKM = 7;
	public static final int MORE = 8;
	public static final int REGION = 9;

	/**
	 * Lower and upper bounds, used only by the range slots (price, power, model year, driven km);
	 * 0 means that end is open.
	 */
	int[] fromItems;
	int[] toItems;
	/**
	 * Display label for each slot, built by setChoices or fillFromHistory and read by getText and
	 * toString.
	 */
	String[] strings;
	static LinkedHashMap<Integer, String> powers;
	static LinkedHashMap<Integer, String> kms;
	static LinkedHashMap<Integer, String> prices;
	/**
	 * True when a slot holds a non-default value; getText, getStr1, getStr2 and toString read a
	 * slot's stored values only when this flag is set.
	 */
	boolean[] selectedItems;
	Context context;

	/**
	 * Maps each display label to the term written into the query; selectedOptions holds the
	 * display labels, that is, the keys.
	 */
	static LinkedHashMap<String, String> options;
	public ArrayList<String> selectedOptions;

	public AdvancedSearch(Context c) {
		buttons = new String[] { "Kategoria", "Znacka model", "Cena", "Rok vyroby", "Palivo", "Najazdene",
				"Viac kriterii", "Vyhladat" };
		catId = -1;
		fromItems = new int[COUNT];
		toItems = new int[COUNT];
		strings = new String[COUNT];

		selectedItems = new boolean[COUNT];
		selectedOptions = new ArrayList<String>();

		context = c;
		// These static maps are rebuilt on every construction and must exist before getFirstMap,
		// getSecondMap or getStr1 read them.
		loadPowers();
		loadKm();
		loadPrices();
		loadOptions();

		loadCategoryFriendlyNames();
		loadRegionsByCountry();
		loadRegionDiacriticsMap();
	}

	private void loadRegionsByCountry() {

		regionsByCountry = new LinkedHashMap<Integer, LinkedHashMap<Integer, String>>();

		// slovakia
		LinkedHashMap<Integer, String> regs = new LinkedHashMap<Integer, String>();
		regs.put(1, "Banská Bystrica");
		regs.put(2, "Bratislava");
		regs.put(3, "Košice");
		regs.put(4, "Nitra");
		regs.put(5, "Prešov");
		regs.put(6, "Trenčín");
		regs.put(7, "Trnava");
		regs.put(8, "Žilina");
		regionsByCountry.put(1, regs);

		// czech republic
		regs = new LinkedHashMap<Integer, String>();
		regs.put(9, "Praha");
		regs.put(10, "Jihočeský");
		regs.put(11, "Karlovy Vary");
		regs.put(12, "Liberec");
		regs.put(13, "Pardubice");
		regs.put(14, "Jihomoravský");
		regs.put(15, "Moravskoslezský");
		regs.put(16, "Stredočeský");
		regs.put(17, "Plzeň");
		regs.put(18, "Ústecký");
		regs.put(19, "Královehradecký");
		regs.put(20, "Vysočina");
		regs.put(21, "Olomouc");
		regs.put(22, "Zlín");
		regionsByCountry.put(2, regs);

		// poland
		regs = new LinkedHashMap<Integer, String>();
		regs.put(23, "Dolnosląskie");
		regs.put(24, "Kujawsko-pomorskie");
		regs.put(25, "Lubelskie");
		regs.put(26, "Lubuskie");
		regs.put(27, "Lodzkie");
		regs.put(28, "Malopolskie");
		regs.put(29, "Mazowieckie");
		regs.put(30, "Opolskie");
		regs.put(31, "Podkarpackie");
		regs.put(32, "Podlaskie");
		regs.put(33, "Pomorskie");
		regs.put(34, "Śląskie");
		regs.put(35, "Świętokrzyskie");
		regs.put(36, "Warmińsko-mazurskie");
		regs.put(37, "Wielkopolskie");
		regs.put(38, "Zachodniopomorskie");
		regionsByCountry.put(3, regs);
	}

	/**
	 * Maps region names that contain diacritics to their plain ASCII spelling; names without
	 * diacritics have no entry.
	 */
	private HashMap<String, String> regionMap;

	/**
	 * Combined country and region label, shown by getText and toString while REGION is selected.
	 */
	private String region;

	public int countryId;

	public int regionId;

	private void loadRegionDiacriticsMap() {
		regionMap = new HashMap<String, String>();
		// slovakia
		regionMap.put("Banská Bystrica", "Banska Bystrica");
		regionMap.put("Košice", "Kosice");
		regionMap.put("Prešov", "Presov");
		regionMap.put("Trenčín", "Trencin");
		regionMap.put("Žilina", "Zilina");
		// czech
		regionMap.put("Jihočeský", "Jihocesky");
		regionMap.put("Jihomoravský", "Jihomoravsky");
		regionMap.put("Moravskoslezský", "Moravskoslezsky");
		regionMap.put("Středočeský", "Stredocesky");
		regionMap.put("Plzeň", "Plzen");
		regionMap.put("Ústecký", "Ustecky");
		regionMap.put("Královehradecký", "Kralovehradecky");
		regionMap.put("Vysočina", "Vysocina");
		regionMap.put("Zlín", "Zlin");
	}

	private void loadCategoryFriendlyNames() {
		categoryFriendlyNames = new LinkedHashMap<Integer, String>();
		categoryFriendlyNames.put(0, "auto");
		categoryFriendlyNames.put(1, "uzitkove");
		categoryFriendlyNames.put(2, "suv");
		categoryFriendlyNames.put(3, "motorka");
		categoryFriendlyNames.put(4, "stvorkolka");
		categoryFriendlyNames.put(5, "karavan");

		categoryFriendlyNames.put(6, "traktor");
		categoryFriendlyNames.put(7, "stavebny stroj");
		categoryFriendlyNames.put(8, "veteran");
		categoryFriendlyNames.put(9, "privesny vozik");
		categoryFriendlyNames.put(10, "tahac");
		categoryFriendlyNames.put(11, "cln");

		categoryFriendlyNames.put(12, "diely");
		categoryFriendlyNames.put(13, "pneumatiky");
		categoryFriendlyNames.put(14, "doplnky");
		categoryFriendlyNames.put(15, "kupim");

		categoryFriendlyNames.put(16, "vozidlo nad 7.5t");
		categoryFriendlyNames.put(17, "nakladne vozidlo 3.5-7.5t");
		categoryFriendlyNames.put(18, "autobus");
		categoryFriendlyNames.put(19, "odtahovka");
		categoryFriendlyNames.put(20, "vysokozdvizny vozik");
		categoryFriendlyNames.put(21, "autozeriav");

		categoryFriendlyNames.put(22, "nadstavby");
	}

	/**
	 * Keys are kilowatts; the PS figure divides by 0.735 and truncates, so 44 gives "44 kW (59
	 * PS)" and 700 gives "700 kW (952 PS)".
	 */
	public static void loadPowers() {

		powers = new LinkedHashMap<Integer, String>();
		int[] kw = { 0, 44, 56, 67, 85, 96, 111, 148, 184, 223, 263, 297, 334,
				700 };
		for (int i = 0; i < kw.length; i++) {
			int ps = (int) (kw[i] / 0.735);
			powers.put(kw[i], String.format("%d kW (%d PS)", kw[i], ps));
		}
	}

	/**
	 * The bands give keys 0 and 500, then 1000 to 14000, 15000 to 27500, 30000 to 55000 and 60000
	 * to 100000; each upper limit is the next band's start, so no key repeats.
	 */
	public static void loadPrices() {
		prices = new LinkedHashMap<Integer, String>();
		addItems(0, 1000, 500, "€", prices);
		addItems(1000, 15000, 1000, "€", prices);
		addItems(15000, 30000, 2500, "€", prices);
		addItems(30000, 60000, 5000, "€", prices);
		addItems(60000, 110000, 10000, "€", prices);
	}

	/**
	 * Keys are thousands of km: 0 to 45 by 5, 50 to 90 by 10, 100 to 175 by 25, and 200 to 450 by
	 * 50; key 5 is labelled "5 000 km".
	 */
	public static void loadKm() {
		kms = new LinkedHashMap<Integer, String>();
		addItems(0, 50, 5, " 000 km", kms);
		addItems(50, 100, 10, " 000 km", kms);
		addItems(100, 200, 25, " 000 km", kms);
		addItems(200, 500, 50, " 000 km", kms);
	}

	static void loadOptions() {
		options = new LinkedHashMap<String, String>();
		options.put("Leasing", "leasing");
		options.put("1. Majiteľ", "prvy majitel");
		options.put("Servisná knižka", "serviska");
		options.put("Dovoz z EU", "dovoz z EU");
		options.put("Dovoz", "dovoz");
		options.put("Nebúrané", "neburane");
		options.put("Kúpené na SR", "kupene na SR");
		options.put("Možný odpočet DPH", "odpocet dph");
		options.put("Možná výmena", "vymena");
		options.put("Záruka", "zaruka");
		options.put("Iba výmena", "iba vymena");
		options.put("Palubný počítač", "pc");
		options.put("Navigácia", "navigacia");
		options.put("Ťažné", "tazne");
		options.put("Xenóny", "xenony");
		options.put("Sezónne prezutie", "sezonne prezutie");
		options.put("Posilňovač", "posilovac");

		options.put("Kúrenie", "kurenie");
		options.put("Nové", "nove");
		options.put("Tempomat", "tempomat");
		options.put("Koža", "koza");

		options.put("s diskami", "s diskami");
		options.put("Centrálne zamykanie", "central");
		options.put("Nezávislé kúrenie", "nezavisle kurenie");
		options.put("ABS", "ABS");
		options.put("ESP", "ESP");
		options.put("4x4", "4x4");
		options.put("Tuning", "tuning");

	}

	/**
	 * Appends keys from min up to but excluding max; for example, (0, 1000, 500) adds only 0 and
	 * 500. Insertion order is kept, so the list shows in ascending order.
	 */
	private static void addItems(int min, int max, int step, String txt,
			LinkedHashMap<Integer, String> hm) {
		for (int i = min; i < max; i += step) {
			hm.put(i, String.valueOf(i) + txt);
		}
	}

	/**
	 * -1 returns the full API.region list for all countries; an id that is not in regionsByCountry
	 * returns null.
	 */
	public LinkedHashMap<Integer, String> getRegionMap(int countryId) {

		if (countryId == -1)
			return API.region;

		if (!regionsByCountry.containsKey(countryId))
			return null;

		return regionsByCountry.get(countryId);

	}

	/**
	 * Any tag not listed falls through to MORE; a null tag throws a NullPointerException on
	 * equals.
	 */
	public int tagToInt(String tag) {
		if (tag.equals("cat")) {
			return CATEGORY;
		} else if (tag.equals("brandmodel"))
			return BRANDMODEL;
		else if (tag.equals("chassis"))
			return CHASSIS;
		else if (tag.equals("price"))
			return PRICE;
		else if (tag.equals("power"))
			return POWER;
		else if (tag.equals("modelyear"))
			return MODELYEAR;
		else if (tag.equals("fuel"))
			return FUEL;
		else if (tag.equals("drivenkm"))
			return DRIVENKM;
		else if (tag.equals("region"))
			return REGION;
		else
			return MORE;
	}

	/**
	 * Describes how a slot is shown: dropdownCount is one or two pickers, and hasCatId and
	 * hasBrandId tell whether its lists depend on the chosen category or brand. centerGravity is
	 * never set to true here, so it stays false.
	 */
	class ItemInfo {
		public boolean hasCatId;
		public boolean hasBrandId;
		public int dropdownCount;

		public ItemInfo(int dropdownCount, boolean hasCatId, boolean hasBrandId) {
			this.dropdownCount = dropdownCount;
			this.hasCatId = hasCatId;
			this.hasBrandId = hasBrandId;
		}

		public boolean centerGravity;
	}

	/**
	 * MORE has no case, so it returns null; callers must handle that.
	 */
	public ItemInfo getInfo(int item) {

		ItemInfo info = null;

		switch (item) {
		case CATEGORY:
			info = new ItemInfo(1, false, false);
			break;
		case BRANDMODEL:
			info = new ItemInfo(2, true, true);
			info.centerGravity = false;
			break;
		case CHASSIS:
			info = new ItemInfo(1, true, false);
			break;
		case PRICE:
			info = new ItemInfo(2, false, false);
			break;
		case POWER:
			info = new ItemInfo(2, false, false);
			break;
		case MODELYEAR:
			info = new ItemInfo(2, false, false);
			break;
		case FUEL:
			info = new ItemInfo(1, false, false);
			break;
		case DRIVENKM:
			info = new ItemInfo(2, false, false);
			break;
		case REGION: // regions
			info = new ItemInfo(2, false, false);
			break;
		}

		return info;
	}

	/**
	 * Returns the list for the first picker of a slot. BRANDMODEL and CHASSIS fetch lists for the
	 * given category and cache them in brands or plustypes for later lookups. Any exception is
	 * printed and yields null, and so does a slot with no case (MORE).
	 */
	public LinkedHashMap<Integer, String> getFirstMap(int item, int catId) {

		Log.d(API.TAG, "getFirstMap - item:"+item+" category:"+catId+" brandId:"+brandId);
		LinkedHashMap<Integer, String> map = null;
		try {

			switch (item) {
			case CATEGORY:
				map = API.category;
				break;
			case BRANDMODEL:
				brands = API.getBrands(catId);
				map = brands;
				break;
			case CHASSIS:
				plustypes = API.getPlusTypes(catId);
				map = plustypes;
				break;
			case PRICE:
				map = prices;
				break;
			case POWER:
				map = powers;
				break;
			case MODELYEAR:
				map = API.years;
				break;
			case FUEL:
				map = API.fuel;
				break;
			case DRIVENKM:
				map = kms;
				break;
			case REGION: // regions
				map = API.country;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;

	}

	/**
	 * Returns the list for the second picker: models only when catId is 3 or less, and the same
	 * range maps as getFirstMap for the range slots. CATEGORY, CHASSIS, FUEL and REGION return
	 * null; models are sorted through API.sortHashMap before they are cached.
	 */
	public LinkedHashMap<Integer, String> getSecondMap(int item, int catId,
			int brandId) {

		LinkedHashMap<Integer, String> map = null;
		Log.d(API.TAG, "getSecondMap - item:"+item+" category:"+catId+" brandId:"+brandId);
		try {
			
			switch (item) {
			case BRANDMODEL:
				if (catId <= 3) {
					models = API.getModels(catId, brandId);
					models = API.sortHashMap(models);
					map = models;
				}
				break;
			case PRICE:
				map = prices;
				break;
			case POWER:
				map = powers;
				break;
			case MODELYEAR:
				map = API.years;
				break;
			case DRIVENKM:
				map = kms;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;

	}

	/**
	 * Clearing resets only the selected flag; the stored ids and labels stay until setChoices or
	 * fillFromHistory overwrites them.
	 */
	public void clearItem(String tag) {
		Log.d(API.TAG,"clearItem:"+tag);
		int item = tagToInt(tag);
		clearById(item);

	}

	public void clearById(int item) {
		selectedItems[item] = false;
	}

	/**
	 * Shows the stored label for a selected slot and otherwise the slot's resource caption; MORE
	 * always shows its caption.
	 */
	public String getText(int item) {
		String string = null;
		boolean selected = selectedItems[item];

		switch (item) {
		case CATEGORY:
			string = selected ? strings[CATEGORY] : context
					.getString(R.string.cat);
			break;
		case BRANDMODEL:
			// brandmodel
			string = selected ? brandModel : context
					.getString(R.string.brandmodel);
			break;
		case CHASSIS:
			// plustype
			string = selected ? strings[CHASSIS] : context
					.getString(R.string.plustype);
			break;
		case PRICE:
			string = selected ? strings[PRICE] : context
					.getString(R.string.price);
			break;
		case POWER:
			string = selected ? strings[POWER] : context
					.getString(R.string.power);
			break;
		case MODELYEAR:
			string = selected ? strings[MODELYEAR] : context
					.getString(R.string.year);
			break;
		case FUEL:
			string = selected ? strings[FUEL] : context
					.getString(R.string.fuel);
			break;
		case DRIVENKM:
			string = selected ? strings[DRIVENKM] : context
					.getString(R.string.km);
			break;
		case MORE:
			string = context.getString(R.string.adv_more);
			break;
		case REGION:
			string = selected ? region : context.getString(R.string.region);

			break;
		}
		return string;
	}

	/**
	 * Looks up the name for the first stored id of a selected slot, or null if the slot is not
	 * selected. BRANDMODEL and CHASSIS need getFirstMap to have filled brands or plustypes first.
	 * A range bound that is not a key of its map, such as 1234 for price, gives null.
	 */
	public String getStr1(int item) {
		String string = null;
		boolean selected = selectedItems[item];

		if (selected) {
			switch (item) {
			case CATEGORY:
				string = API.category.get(catId);
				break;
			case BRANDMODEL:
				// brandmodel
				string = brands.get(brandId);
				break;
			case CHASSIS:
				// plustype
				string = plustypes.get(chassisId);
				break;

			case PRICE:
				string = prices.get(fromItems[PRICE]);
				break;
			case POWER:
				string = powers.get(fromItems[POWER]);
				break;
			case MODELYEAR:
				string = API.years.get(fromItems[MODELYEAR]);
				break;
			case FUEL:
				string = API.fuel.get(fuelId);
				break;
			case DRIVENKM:
				string = kms.get(fromItems[DRIVENKM]);
				break;
			case REGION:
				string = API.country.get(countryId);
				break;
			}

		}
		return string;
	}

	/**
	 * REGION looks up regionId in the combined API.region list, not in the per-country map.
	 */
	public String getStr2(int item) {
		String string = null;
		boolean selected = selectedItems[item];
		if (selected)
			switch (item) {
			case BRANDMODEL:
				// brandmodel
				string = models.get(modelId);
				break;
			case PRICE:
				string = prices.get(toItems[PRICE]);
				break;
			case POWER:
				string = powers.get(toItems[POWER]);
				break;
			case MODELYEAR:
				string = API.years.get(toItems[MODELYEAR]);
				break;
			case DRIVENKM:
				string = kms.get(toItems[DRIVENKM]);
				break;
			case REGION:
				string = API.region.get(regionId);
				break;
			}
		return string;
	}

	private boolean isItemFromTo(int item) {
		return item == PRICE || item == POWER || item == MODELYEAR
				|| item == DRIVENKM;
	}

	/**
	 * Stores one slot's picks: v1 and v2 are the ids or bounds from the two pickers, and str1 and
	 * str2 are their labels. The slot counts as selected unless its values match the default
	 * tested in each case.
	 */
	public void setChoices(int item, int v1, int v2, String str1, String str2) {

		// This placeholder label becomes null, so the concatenations below drop it instead of
		// showing it.
		if (str1 != null && str1.equals(" Neuvedené"))
			str1 = null;
		if (str2 != null && str2.equals(" Neuvedené"))
			str2 = null;

		// For range slots, -1 from a picker becomes 0, the open-end value that fromToInt and
		// isDefault expect.
		if (v1 == -1 && isItemFromTo(item)) {
			v1 = 0;
		}
		if (v2 == -1 && isItemFromTo(item)) {
			v2 = 0;
		}
		Log.w(API.TAG, "setChoices:" + item + " v1=" + v1 + " v2=" + v2);
		boolean isDefault = false;

		switch (item) {
		case CATEGORY:
			// A new category makes the chassis, brand and model picks invalid, so they are reset
			// and unselected before catId changes.
			if (catId != v1) {

				chassisId = -1;
				modelId = -1;
				brandId = -1;
				selectedItems[CHASSIS] = false;
				selectedItems[BRANDMODEL] = false;

			}

			catId = v1;
			strings[CATEGORY] = str1;
			isDefault = v1 < 0;
			break;
		case BRANDMODEL:
			brandId = v1;
			modelId = v2;
			if (str2 == null) {
				brandModel = str1;
			} else
				brandModel = str1 + " " + str2;
			isDefault = v1 <= 0 && v2 <= 0;
			break;
		case CHASSIS:
			chassisId = v1;
			strings[CHASSIS] = str1;

			// For the bike category, chassis id 0 still counts as a selection instead of the
			// default.
			if (catId == API.CATEGORY_BIKE && v1 == 0 && item == CHASSIS) { // motorka nemá
															// žiadne nadstavby
				isDefault = false;
			} else {
				isDefault = v1 <= 0;
			}

			break;
		case PRICE:
			fromItems[PRICE] = v1;
			toItems[PRICE] = v2;
			// Example: v1 = 1000 and v2 = 0 give "od 1000eur", with no space because the unit here
			// has none.
			strings[PRICE] = fromToInt(v1, v2, "eur");
			isDefault = v1 <= 0 && v2 <= 0;
			break;
		case POWER:
			fromItems[POWER] = v1;
			toItems[POWER] = v2;
			strings[POWER] = fromToInt(v1, v2, "kW");
			isDefault = v1 <= 0 && v2 <= 0;
			break;
		case MODELYEAR:
			fromItems[MODELYEAR] = v1;
			toItems[MODELYEAR] = v2;

			strings[MODELYEAR] = fromToInt(v1, v2, "");
			isDefault = v1 <= 0 && v2 <= 0;
			break;
		case FUEL:
			fuelId = v1;
			strings[FUEL] = str1;
			isDefault = v1 < 0;
			break;
		case REGION:
			countryId = v1;
			regionId = v2;
			if (str2 == null)
				region = str1;
			else
				region = str1 + " " + str2;
			// Only the country decides selection; a region id with country 0 leaves the slot
			// unselected.
			isDefault = v1 <= 0;
			break;
		case DRIVENKM:
			fromItems[DRIVENKM] = v1;
			toItems[DRIVENKM] = v2;
			strings[DRIVENKM] = fromToInt(v1, v2, "tis.km");
			isDefault = v1 <= 0 && v2 <= 0;
			break;
		}

		// A slot with no case above, such as MORE, keeps isDefault false and is always marked
		// selected.
		selectedItems[item] = !isDefault;
	}

	/**
	 * A null bound drops its half of the phrase. When both are null the first branch formats
	 * "null", but in that case the callers leave the slot unselected, so the text is not shown.
	 */
	private String fromTo(String v1, String v2, String str) {
		if (v1 == null)
			return String.format("do %s%s", v2, str);
		else if (v2 == null)
			return String.format("od %s%s", v1, str);
		else
			return String.format("od %s%s do %s%s", v1, str, v2, str);
	}

	/**
	 * Turns 0 into null, so an open end is omitted; for example, (0, 2010, "") gives "do 2010".
	 */
	private String fromToInt(int v1, int v2, String str) {
		String s1 = null, s2 = null;
		if (v1 != 0)
			s1 = String.valueOf(v1);
		if (v2 != 0)
			s2 = String.valueOf(v2);
		return fromTo(s1, s2, str);
	}

	/**
	 * Builds the query phrase in a fixed slot order, followed by the query terms of the chosen
	 * options in the order they were selected.
	 */
	@Override
	public String toString() {
		ArrayList<String> array = new ArrayList<String>();
		if (selectedItems[CATEGORY]) {
			array.add(categoryFriendlyNames.get(catId));
		}
		if (selectedItems[BRANDMODEL])
			array.add(brandModel);
		if (selectedItems[CHASSIS]) {
			// Category ids 0 to 2 get the "karoseria " prefix before the chassis label; higher ids
			// use the bare label.
			if (catId < 3)
				array.add("karoseria " + strings[CHASSIS]);
			else
				array.add(strings[CHASSIS]);
		}

		if (selectedItems[PRICE])
			array.add(strings[PRICE]);
		if (selectedItems[POWER])
			array.add(strings[POWER]);
		if (selectedItems[MODELYEAR])
			array.add(strings[MODELYEAR]);
		if (selectedItems[FUEL])
			array.add(strings[FUEL]);
		if (selectedItems[DRIVENKM])
			array.add(strings[DRIVENKM]);
		if (selectedItems[REGION])
			array.add(region);

		// A key missing from options adds null to the list.
		for (String key : selectedOptions) {
			array.add(options.get(key));
		}

		String string = Utils.join(array, " ");

		return string;
	}

	/**
	 * Each slot is read from a named object in the JSON ("cat", "plustype", "fuel", "brandmodel",
	 * "modelyear", "power", "drivenkm", "price", "countryregion"). getJSONObject throws if one is
	 * missing, which the catch below handles.
	 */
	public void fillFromHistory(JSONObject json) {
		if (json == null)
			return;
		
		Log.e(API.TAG, "fillAdvancedSearchFromHistory - "+json.toString());
		
		try {

			// category
			this.catId = setSingleItemAndGetId(json, CATEGORY, "cat");

			// With no category id, the label read by setSingleItemAndGetId is kept; otherwise the
			// name from API.category replaces it.
			this.strings[CATEGORY] = (this.catId == -1 ? this.strings[CATEGORY]
					: API.category.get(this.catId));

			this.chassisId = setSingleItemAndGetId(json, CHASSIS, "plustype");

			this.fuelId = setSingleItemAndGetId(json, FUEL, "fuel");
			// brandmodel

			brandId = json.getJSONObject("brandmodel").optInt("brandid", -1);
			// optString returns an empty string for a missing key, so the trim below removes the
			// stray space; brand "Audi" with no model gives "Audi".
			String brand = json.getJSONObject("brandmodel").optString("brand");
			modelId = json.getJSONObject("brandmodel").optInt("modelid", -1);
			String model = json.getJSONObject("brandmodel").optString("model");
			brandModel = (brand + " " + model).trim();
			selectedItems[BRANDMODEL] = brandId != -1;

			// modelyear
			setFromTo(json, MODELYEAR, "modelyear", "");
			// power
			setFromTo(json, POWER, "power", " kw");
			// driven km

			setFromTo(json, DRIVENKM, "drivenkm", " tis.km", 1000);
			// price

			setFromTo(json, PRICE, "price", " eur");

			// region
			JSONArray tmp = json.getJSONObject("countryregion").optJSONArray("countryid");
			// Country and region ids come as arrays, and only the first element is used; an empty
			// or missing array gives -1.
			countryId = (tmp == null ? -1 : tmp.optInt(0, -1));

			String countryTemp = (countryId == -1 ? null : API.country
					.get(countryId));

			tmp = json.getJSONObject("countryregion").optJSONArray("regionid");

			regionId = tmp == null ? -1 : tmp.optInt(0, -1);

			String regTemp = regionId == -1 ? null : API.region.get(regionId);
			// Either id alone marks the region as selected.
			selectedItems[REGION] = (countryId != -1 || regionId != -1);
			region = getRegionString(countryTemp, regTemp);
			// more options
			JSONArray array = json.optJSONArray("more");
			if (array != null) {
				int more = array.length();

				// The reply's "more" list replaces the selected options.
				this.selectedOptions.clear();
				for (int i = 0; i < more; i++) {
					// Each entry maps a stored value back to its display key in options.
					this.selectedOptions.add(API.getStringKeyFromLinkedHashMap(options,
							array.getString(i)));
					Log.d(API.TAG,
							"Added item:"
									+ this.selectedOptions
											.get(this.selectedOptions.size() - 1));
				}

				// The MORE flag changes only when a "more" array is present; without one, the
				// previous options and flag stay as they were.
				this.selectedItems[MORE] = (array.length() > 0);

			}
			return;
		} catch (Exception e1) {
			// A thrown exception stops the remaining steps, so slots restored before the failure
			// keep their new values and later slots keep their old ones.
			e1.printStackTrace();
		}

	}

	/**
	 * Joins the country and region names with a space, or returns whichever one is present; when
	 * both are null the third branch returns null.
	 */
	private String getRegionString(String countryTemp, String regTemp) {
		String region;
		if ((countryTemp != null) && (regTemp != null)) {
			region = countryTemp + " " + regTemp;
		} else if ((countryTemp == null) && (regTemp != null)) {
			region = regTemp;
		} else if (regTemp == null) {
			region = countryTemp;
		} else {
			region = "";
		}
		return region;
	}

	/**
	 * Reads the id and the label from the same object, the label under the same key as the tag
	 * (for example, cat.id and cat.cat); a missing id gives -1 and marks the slot unselected.
	 */
	private int setSingleItemAndGetId(JSONObject json, int item, String tag)
			throws JSONException {
		int id = json.getJSONObject(tag).optInt("id", -1);

		strings[item] = json.getJSONObject(tag).optString(tag);
		selectedItems[item] = id != -1;
		return id;
	}

	/**
	 * Missing bounds read as 0, which is the open-end value, so an object with neither bound
	 * leaves the slot unselected.
	 */
	private void setFromTo(JSONObject json, int item, String tag, String unit)
			throws JSONException {
		fromItems[item] = json.getJSONObject(tag).optInt("from");
		toItems[item] = json.getJSONObject(tag).optInt("to");
		strings[item] = fromToInt(fromItems[item], toItems[item], unit);
		selectedItems[item] = (fromItems[item] != 0 || toItems[item] != 0);
	}

	/**
	 * Divides both bounds so they match the keys of a list stored in larger units; with div 1000,
	 * a "from" of 50000 km becomes 50, the kms key for 50 000 km. Integer division truncates, so
	 * 50500 also becomes 50.
	 */
	private void setFromTo(JSONObject json, int item, String tag, String unit,
			int div) throws JSONException {
		fromItems[item] = json.getJSONObject(tag).optInt("from") / div;
		toItems[item] = json.getJSONObject(tag).optInt("to") / div;
		strings[item] = fromToInt(fromItems[item], toItems[item], unit);
		selectedItems[item] = (fromItems[item] != 0 || toItems[item] != 0);
	}
}
