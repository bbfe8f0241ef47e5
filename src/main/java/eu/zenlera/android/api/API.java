/*
 * Holds the app's shared reference data and its server calls, all as static members that
 * Initialize fills once and the rest of the app reads directly. Dozens of LinkedHashMaps map
 * numeric or text codes to Slovak labels in display order. categoryInfos says which field keys
 * each listing category shows and in what order, with a parallel label array for each section.
 * sections pairs each key array with its label array, and idsMap, read through getIdFromString,
 * gives the R.id constants for every key. The network helpers build query strings, send them
 * through Net and return raw JSON or a parsed id-to-label map, with null meaning failure.
 * Initialize must run before any table, hasOption, getIdFromString or getSpinnerInfo is used.
 */
package eu.zenlera.android.api;

import android.location.Location;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import eu.zenlera.android.MyLocation;
import eu.zenlera.android.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing here is per-instance: every table, cache and callback is a static field, so one copy is
 * shared by the whole process. Reassigning a public table from elsewhere changes what every later
 * reader sees, and loaders called again replace the table object rather than clearing it.
 */
public class API {

	/**
	 * Log tag used by gotLocation and getMapFromJson; it is not final, so any reassignment changes
	 * the tag for every later log line from this class.
	 */
	public static String TAG = "carmarket.example";
	public static final String AD_JSON = "AD_JSON";
	public static final String CATEGORY = "CATEGORY";
	/**
	 * These ids are keys in categoryInfos and category: 0 gets the full car layout, 3 its own
	 * smaller layout with safety codes 15 and 16, and 13 the layout whose options begin with
	 * "type" before "brand".
	 */
	public static final int CATEGORY_CAR = 0;
	public static final int CATEGORY_BIKE = 3;
	public static final int CATEGORY_PNEU_DISC = 13;
	public static final String SENDER = "SENDER";
	public static final String TARGET = "TARGET";
	public static final String CURRENT = "CURRENT";
	public static final String OLD = "OLD";
	public static final String COLOR = "COLOR";
	public static final String MODELID = "MODELID";
	public static final String SHOW_WATCH_CHECKBOX = "SHOW_WATCH_CHECKBOX";

	/**
	 * Numeric result and request codes kept in one place; the values must stay distinct from one
	 * another so that whoever compares a returned code can tell them apart.
	 */
	public static final int RESULT_NET_FAIL = 99;
	public static final int RESULT_DATA_FAIL = 97;
	public static final int RESULT_LOAD_SELLER_FAIL = 98;
	public static final int REQUEST_MOVE = 19998;
	public static final int REQUEST_VIEW = 19997;
	public static final int REQUEST_EDIT = 19999;
	/**
	 * The base already carries a query string, so getBrands, getModels, getPlusTypes and
	 * getTypesJson append their parameters with '&' rather than '?'. It is package-private, unlike
	 * the other addresses.
	 */
	static String DATA_URL = "http://www.carmarket.example/m/json/data.php?key=YOUR_API_KEY";
	/**
	 * Endpoint for every Net.post call in this class; the "action" parameter in each argument
	 * string picks the operation, e.g. "action=watch" or "action=credit".
	 */
	public static String JSON_URL = "http://www.carmarket.example/m/json/json.php";
	/** The login sends the password hash, so it goes over https. */
	public static String LOGIN_URL = "https://www.carmarket.example/m/json/json.php";

	/**
	 * Plain int markers; TARGET_INSERT_AD is 1, TARGET_NEWS 2 and TARGET_SEARCH_RESULT 3, so any
	 * code that switches on them depends on these exact values.
	 */
	public static final int TARGET_INSERT_AD = 1;
	public static final int TARGET_SEARCH_RESULT = 3;
	public static final int TARGET_NEWS = 2;

	/**
	 * Colour ints with a full 0xff top byte, which makes them negative as Java ints; passed to
	 * colorIntToHex they come out as eight digits, e.g. IMPORT_COLOR gives "FF0E9100", unlike the
	 * six-digit keys of the color table.
	 */
	public static final int IMPORT_COLOR = 0xff0E9100;
	public static final int LEASING_COLOR = 0xffce2d38;
	public static final int BLACK_COLOR = 0xff000000;

	/**
	 * Set only as the last step of Initialize, so a load that throws part way leaves it false and
	 * the next Initialize call reruns every loader from the start.
	 */
	private static boolean initialized = false;

	/**
	 * A double multiplier, so multiplying an int price by it yields a double that a caller must
	 * round or format before display.
	 */
	public final static double DPH = 1.2;

	/**
	 * Latest fix delivered to locationResult; null until the first callback, and set back to null
	 * whenever a callback delivers null.
	 */
	public static Location location = null;

	/**
	 * The leading space makes this label compare lower than any label that starts with a letter or
	 * digit under String ordering, so it comes first if sorted together with table labels by
	 * Collections.sort.
	 */
	public static final String empty_selection = " Neuvedené";

	/**
	 * A String.format pattern with one %d slot, e.g. String.format(pageFormatString, 3) yields
	 * "stránka 3".
	 */
	public static final String pageFormatString = "stránka %d";

	/**
	 * Single shared callback object: every holder of it writes into the same static location
	 * field, so the last callback to arrive wins.
	 */
	public static MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {

		@Override
		public void gotLocation(Location loc) {
			Log.d(TAG, "gotLocation:" + (loc == null ? "null" : loc.toString()));
			location = loc;
		}
	};
	/**
	 * Page size sent by getNewsJson and used by getPagerString to compute ranges; the other list
	 * calls take a count argument, and the pager text is right only when that argument equals this
	 * value.
	 */
	public static final int COUNT_ON_PAGE = 25;
	/**
	 * Built lazily on the first hasBrand call and kept for the rest of the process.
	 */
	static ArrayList<Integer> noBrandCategories;

	/**
	 * Three distinct states for the watch checkbox: hidden, shown unchecked and shown checked,
	 * with values 0, 1 and 2.
	 */
	public static final int WATCH_CHECKBOX_HIDE = 0;
	public static final int WATCH_CHECKBOX_SHOW_EMPTY = 1;
	public static final int WATCH_CHECKBOX_SHOW_CHECKED = 2;
	/**
	 * Consecutive values 0 through 6, so they can serve as indexes into a seven-entry array or
	 * list.
	 */
	public static final int P_PNEUMATIKY = 0;
	public static final int P_ALU_DISKY = 1;
	public static final int P_ALU_PNEU = 2;
	public static final int P_PLECH_DISKY = 3;
	public static final int P_PLECH_PNEU = 4;
	public static final int P_PUKLICE = 5;
	public static final int P_SROBY = 6;

	/**
	 * Loads every table once. The flat tables have no dependencies on one another, so their order
	 * does not matter; idsMap and sections are assigned from returned maps rather than set inside
	 * a loader. The flag is set last, so a failure midway leaves it false and a later call
	 * rebuilds everything with fresh map objects.
	 */
	public static void Initialize() {
		if (!initialized) {
			loadAc();
			loadAirbag();
			loadBikegearbox();
			loadCategory();
			loadColor();
			loadComfort();
			loadCondition();
			loadCountry();
			loadCurrency();
			loadDiscdiameter();
			loadDiscet();
			loadDiscpcd();
			loadDiscwidth();
			loadDoor();
			loadDrivetrain();
			loadEmission();
			loadFuel();
			loadGearbox();
			loadLocker();
			loadModelmonth();
			loadOrder();
			loadOther();
			loadPerson();
			loadPneuindex();
			loadPneuzataz();
			loadRadio();
			loadRegion();
			loadSafety();
			loadTyre();
			loadTyrediameter();
			loadTyreprofile();
			loadTyrewidth();
			loadWindow();
			// Reads the device clock here, so the year list reflects the year of the first
			// Initialize call and is not extended if the year changes while the process lives.
			loadYears();
			loadCategoryInfos();
			idsMap = createIdsMap();
			sections = loadSections();
			initialized = true;
		}
	}

	/**
	 * Codes 1, 2, 14 and 18 are also climate entries in the comfort table; getSpinnerInfo uses
	 * this subset to turn any of these codes into the single "clima" spinner of the comfort
	 * section.
	 */
	public static LinkedHashMap<Integer, String> ac;

	public static void loadAc() {
		ac = new LinkedHashMap<Integer, String>();
		ac.put(1, "Automatická klimatizácia");
		ac.put(2, "Manuálna klimatizácia");
		ac.put(14, "Automatická dvojzónová klimatizácia");
		ac.put(18, "Automatická štvorzónová klimatizácia");
	}

	/**
	 * Insertion order follows the airbag count rather than the key, e.g. key 17 (3X) sits between
	 * 3 and 4 and key 26 (5x) between 4 and 5, so a spinner filled by iterating lists counts in
	 * ascending order. The keys are the airbag codes of the safety table.
	 */
	public static LinkedHashMap<Integer, String> airbag;

	public static void loadAirbag() {
		airbag = new LinkedHashMap<Integer, String>();
		airbag.put(2, "Airbag 1X");
		airbag.put(3, "Airbag 2X");
		airbag.put(17, "Airbag 3X");
		airbag.put(4, "Airbag 4X");
		airbag.put(26, "Airbag 5x");
		airbag.put(5, "Airbag 6X");
		airbag.put(27, "Airbag 7x");
		airbag.put(6, "Airbag 8X");
		airbag.put(28, "Airbag 9x");
		airbag.put(14, "Airbag 10X");
		airbag.put(29, "Airbag 11x");
		airbag.put(21, "Airbag 12X");
	}

	/**
	 * Keys 0 to 6 mean different gears than the same keys in gearbox: here 0 is the automatic,
	 * there 0 is a four-speed manual, so the caller must pick the table by category.
	 */
	public static LinkedHashMap<Integer, String> bikegearbox;

	public static void loadBikegearbox() {
		bikegearbox = new LinkedHashMap<Integer, String>();
		bikegearbox.put(0, "Automat");
		bikegearbox.put(1, "Manuál (2 st.)");
		bikegearbox.put(2, "Manuál (3 st.)");
		bikegearbox.put(3, "Manuál (4 st.)");
		bikegearbox.put(4, "Manuál (5 st.)");
		bikegearbox.put(5, "Manuál (6 st.)");
		bikegearbox.put(6, "Manuál (7 st.)");
	}

	/**
	 * Looks up the category's "options" key array and tests membership with arrayContains. Any
	 * missing link throws inside the try and becomes false: categoryInfos still null before
	 * Initialize, a category id with no entry such as 15, or a null option. Example: hasOption(0,
	 * "doors") is true, while hasOption(3, "doors") is false because the category 3 layout has no
	 * doors field.
	 */
	public static boolean hasOption(int catID, String option) {
		boolean show = false;
		try {
			String[] options = categoryInfos.get(catID).items.get("options");
			show = API.arrayContains(options, option);
		} catch (Exception e) {
		}
		return show;
	}

	/**
	 * Declared as HashMap but built as a LinkedHashMap, so iteration follows insertion order 0 to
	 * 14, then 16 to 22; there is no entry for 15.
	 */
	public static HashMap<Integer, CategoryInfo> categoryInfos;

	/**
	 * Each CategoryInfo keeps items keyed by section name, each key array paired with a "...Names"
	 * label array of the same length, where label i belongs to key i. Adding, removing or
	 * reordering a key without doing the same to its label array shifts every later label onto the
	 * wrong field. Every array is a fresh literal, so changing one category's array never affects
	 * another category.
	 */
	private static void loadCategoryInfos() {
		int catID = 0;
		categoryInfos = new LinkedHashMap<Integer, CategoryInfo>();
		CategoryInfo info = new CategoryInfo();
		// Word keys name form fields; the numeric keys "19", "34", "1" and "38" are condition
		// codes whose labels at the same index in optionNames match the condition table, e.g. "34"
		// and "Úžitková verzia N1". Every key listed here needs "box"+key, "title"+key and key
		// entries in the "options" map of idsMap, or getIdFromString returns null for it.
		info.items.put(
				"options",
				new String[] { "brand", "model", "plustype", "type", "fuel",
						"emission", "doors", "persons", "driveline",
						"transmissiontype", "volume", "power", "modelyear",
						"modelmonth", "drivenkm", "price", "19", "34", "1",
						"38", "color" });
		info.items.put(
				"optionNames",
				new String[] { "Značka *", "Model *", "Karoséria *", "Typ *",
						"Palivo *", "Norma Emisií", "Dvere *", "Sedadiel",
						"Pohon *", "Prevodovka *", "Objem valcov (cm3) *",
						"Výkon v kW *", "Rok výroby *", "Mesiac",
						"Stav tachometra *", "Cena (€) *",
						"Možný odpočet DPH", "Úžitková verzia N1",
						"Pokračovanie leasingu", "Na prihlásenie", "Farba" });
		// "airbag" stands for one spinner filled from the airbag table; the numeric keys are
		// single safety codes. The labels come from safetyNames, not from the safety table, so
		// they can differ in wording, e.g. "Posilňovač riadenia" here against "Posilňovač riad."
		// there.
		info.items.put("safety", new String[] { "airbag", "1", "8", "9", "10",
				"7", "20", "11", "13", "12", "18", "19", "22", "23", "24",
				"25" });
		info.items.put("safetyNames", new String[] { "Airbagy", "Alarm",
				"Posilňovač riadenia", "ABS", "ESP (VDC)", "EBD",
				"Brzdový asistent(BAS)", "ASR(TC,EDS)", "EBV", "MSR", "ADS",
				"DSC(DTC)", "Isofix", "Deaktivácia airbagov",
				"Natáčacie svetlomety", "Senzor tlaku v pneumatikách" });
		// "clima", "radio", "window" and "locker" each stand for a spinner covering several
		// comfort codes, which getSpinnerInfo resolves through the ac, radio, window and locker
		// tables; the numeric keys are comfort codes shown one by one.
		info.items.put("comfort", new String[] { "clima", "radio", "13", "5",
				"17", "window", "8", "9", "23", "25", "26", "27", "28", "29",
				"30", "31", "32", "33", "locker" });
		info.items.put("comfortNames", new String[] { "Klimatizácia", "Rádio",
				"CD Menič", "Centrál", "Diaľkové ovládanie", "Elektrické okná",
				"Elektrické sedadlá", "Elektrické zrkladlá",
				"Nezávislé kúrenie", "Vyhrievané predné sklo",
				"Multifunkčný volant", "Lakťová opierka",
				"Interaktívne čelné sklo", "Bezkľúčové štartovanie",
				"Vzduchový podvozok", "Vonkajší teplomer",
				"Klimatizovaná priehradka", "Ostrekovač svetlometov",
				"Mechanické zabezpečenie" });
		// Keys 1 to 33 are the codes of the other table in order; this layout lists all 33, while
		// the layouts of categories 1 and 2 stop at 32, so code 33 has no field there.
		info.items.put("other", new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
				"18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
				"28", "29", "30", "31", "32", "33" });
		info.items
				.put("otherNames",
						new String[] { "Metalíza", "Hliníkové disky", "Hmlovky",
								"Imobilizér", "Palubný počítač",
								"Navigačný systém", "Parkovací asistent",
								"Strešné okno", "Strešný nosič",
								"Tažné zariadenie", "Tempomat(ACC)",
								"Kožený interiér", "Tónované sklá",
								"Vyhrievané sed.", "Vyhrievané zrkadlá",
								"Fólie", "Dažďový senzor", "Ladený výfuk",
								"Ladené zvody", "Leštený rám", "Leštené kolesá",
								"Športový vzduchový filter", "Prepákovanie",
								"Svetelný senzor", "Xenónové reflektory",
								"Sezónne prezutie", "Deliaca mreža",
								"Stop&Start systém", "Elektrický šíber",
								"Parkovacia kamera", "Park. senzor zadný",
								"Park. senzor zadný+predný",
								"Bi-Xenónové reflektory" });
		// Condition codes here skip 1, 19, 27 and 30 and everything above 33; 1 and 19 are shown
		// among the options instead. The last two keys, "accessories" and "note", are text fields
		// that take their ids from the condition map of idsMap.
		info.items.put("condition",
				new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10",
						"11", "12", "13", "14", "15", "16", "17", "18", "20",
						"21", "22", "23", "24", "25", "26", "28", "29", "31",
						"32", "33", "accessories", "note" });
		info.items.put("conditionNames", new String[] { "Nové vozidlo",
				"Max 1 rok staré", "Veterán", "Prvý majiteľ", "Serv. knižka",
				"Vyrobené v EU", "Dovezené", "Garážované", "Nehavarované",
				"Havarované", "Na prestavbu", "Na ND", "Defektný motor/prevodovka",
				"Možný leasing", "Cena bez DPH", "bez TP + EČV",
				"Kúpené v SR", "Tuning", "Na dovoz z EU", "Možná výmena",
				"*** Rezervované ***", "Možný úver", "v záruke", "s TP + EČV",
				"TOP stav!", "Pravostranné riadenie (z UK)",
				"Kontrola originality", "Úplná servisná história",
				"Len výmena", "Ďalšia výbava", "Poznámky" });
		// Stored alongside the map key so code holding just the CategoryInfo can tell which
		// category it describes; the two must stay equal.
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Same keys as category 0, but "other" ends at 32 and one condition label is spelled "Max
		// 1rok staré"; the arrays are copies, so a change meant for all car-like layouts must be
		// made in each block.
		catID = 1;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "model", "plustype", "type", "fuel",
						"emission", "doors", "persons", "driveline",
						"transmissiontype", "volume", "power", "modelyear",
						"modelmonth", "drivenkm", "price", "19", "34", "1",
						"38", "color" });
		info.items.put(
				"optionNames",
				new String[] { "Značka *", "Model *", "Karoséria *", "Typ *",
						"Palivo *", "Norma Emisií", "Dvere *", "Sedadiel",
						"Pohon *", "Prevodovka *", "Objem valcov (cm3) *",
						"Výkon v kW *", "Rok výroby *", "Mesiac",
						"Stav tachometra *", "Cena (€) *",
						"Možný odpočet DPH", "Úžitková verzia N1",
						"Pokračovanie leasingu", "Na prihlásenie", "Farba" });
		info.items.put("safety", new String[] { "airbag", "1", "8", "9", "10",
				"7", "20", "11", "13", "12", "18", "19", "22", "23", "24",
				"25" });
		info.items.put("safetyNames", new String[] { "Airbagy", "Alarm",
				"Posilňovač riadenia", "ABS", "ESP (VDC)", "EBD",
				"Brzdový asistent(BAS)", "ASR(TC,EDS)", "EBV", "MSR", "ADS",
				"DSC(DTC)", "Isofix", "Deaktivácia airbagov",
				"Natáčacie svetlomety", "Senzor tlaku v pneumatikách" });
		info.items.put("comfort", new String[] { "clima", "radio", "13", "5",
				"17", "window", "8", "9", "23", "25", "26", "27", "28", "29",
				"30", "31", "32", "33", "locker" });
		info.items.put("comfortNames", new String[] { "Klimatizácia", "Rádio",
				"CD Menič", "Centrál", "Diaľkové ovládanie", "Elektrické okná",
				"Elektrické sedadlá", "Elektrické zrkladlá",
				"Nezávislé kúrenie", "Vyhrievané predné sklo",
				"Multifunkčný volant", "Lakťová opierka",
				"Interaktívne čelné sklo", "Bezkľúčové štartovanie",
				"Vzduchový podvozok", "Vonkajší teplomer",
				"Klimatizovaná priehradka", "Ostrekovač svetlometov",
				"Mechanické zabezpečenie" });
		info.items.put("other", new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
				"18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
				"28", "29", "30", "31", "32" });
		info.items
				.put("otherNames",
						new String[] { "Metalíza", "Hliníkové disky", "Hmlovky",
								"Imobilizér", "Palubný počítač",
								"Navigačný systém", "Parkovací asistent",
								"Strešné okno", "Strešný nosič",
								"Tažné zariadenie", "Tempomat(ACC)",
								"Kožený interiér", "Tónované sklá",
								"Vyhrievané sed.", "Vyhrievané zrkadlá",
								"Fólie", "Dažďový senzor", "Ladený výfuk",
								"Ladené zvody", "Leštený rám", "Leštené kolesá",
								"Športový vzduchový filter", "Prepákovanie",
								"Svetelný senzor", "Xenónové reflektory",
								"Sezónne prezutie", "Deliaca mreža",
								"Stop&Start systém", "Elektrický šíber",
								"Parkovacia kamera", "Park. senzor zadný",
								"Park. senzor zadný+predný" });
		info.items.put("condition",
				new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10",
						"11", "12", "13", "14", "15", "16", "17", "18", "20",
						"21", "22", "23", "24", "25", "26", "28", "29", "31",
						"32", "33", "accessories", "note" });
		info.items.put("conditionNames", new String[] { "Nové vozidlo",
				"Max 1rok staré", "Veterán", "Prvý majiteľ", "Serv. knižka",
				"Vyrobené v EU", "Dovezené", "Garážované", "Nehavarované",
				"Havarované", "Na prestavbu", "Na ND", "Defektný motor/prevodovka",
				"Možný leasing", "Cena bez DPH", "bez TP + EČV",
				"Kúpené v SR", "Tuning", "Na dovoz z EU", "Možná výmena",
				"*** Rezervované ***", "Možný úver", "v záruke", "s TP + EČV",
				"TOP stav!", "Pravostranné riadenie (z UK)",
				"Kontrola originality", "Úplná servisná história",
				"Len výmena", "Ďalšia výbava", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Same keys and labels as category 1.
		catID = 2;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "model", "plustype", "type", "fuel",
						"emission", "doors", "persons", "driveline",
						"transmissiontype", "volume", "power", "modelyear",
						"modelmonth", "drivenkm", "price", "19", "34", "1",
						"38", "color" });
		info.items.put(
				"optionNames",
				new String[] { "Značka *", "Model *", "Karoséria *", "Typ *",
						"Palivo *", "Norma Emisií", "Dvere *", "Sedadiel",
						"Pohon *", "Prevodovka *", "Objem valcov (cm3) *",
						"Výkon v kW *", "Rok výroby *", "Mesiac",
						"Stav tachometra *", "Cena (€) *",
						"Možný odpočet DPH", "Úžitková verzia N1",
						"Pokračovanie leasingu", "Na prihlásenie", "Farba" });
		info.items.put("safety", new String[] { "airbag", "1", "8", "9", "10",
				"7", "20", "11", "13", "12", "18", "19", "22", "23", "24",
				"25" });
		info.items.put("safetyNames", new String[] { "Airbagy", "Alarm",
				"Posilňovač riadenia", "ABS", "ESP (VDC)", "EBD",
				"Brzdový asistent(BAS)", "ASR(TC,EDS)", "EBV", "MSR", "ADS",
				"DSC(DTC)", "Isofix", "Deaktivácia airbagov",
				"Natáčacie svetlomety", "Senzor tlaku v pneumatikách" });
		info.items.put("comfort", new String[] { "clima", "radio", "13", "5",
				"17", "window", "8", "9", "23", "25", "26", "27", "28", "29",
				"30", "31", "32", "33", "locker" });
		info.items.put("comfortNames", new String[] { "Klimatizácia", "Rádio",
				"CD Menič", "Centrál", "Diaľkové ovládanie", "Elektrické okná",
				"Elektrické sedadlá", "Elektrické zrkladlá",
				"Nezávislé kúrenie", "Vyhrievané predné sklo",
				"Multifunkčný volant", "Lakťová opierka",
				"Interaktívne čelné sklo", "Bezkľúčové štartovanie",
				"Vzduchový podvozok", "Vonkajší teplomer",
				"Klimatizovaná priehradka", "Ostrekovač svetlometov",
				"Mechanické zabezpečenie" });
		info.items.put("other", new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
				"18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
				"28", "29", "30", "31", "32" });
		info.items
				.put("otherNames",
						new String[] { "Metalíza", "Hliníkové disky", "Hmlovky",
								"Imobilizér", "Palubný počítač",
								"Navigačný systém", "Parkovací asistent",
								"Strešné okno", "Strešný nosič",
								"Tažné zariadenie", "Tempomat(ACC)",
								"Kožený interiér", "Tónované sklá",
								"Vyhrievané sed.", "Vyhrievané zrkadlá",
								"Fólie", "Dažďový senzor", "Ladený výfuk",
								"Ladené zvody", "Leštený rám", "Leštené kolesá",
								"Športový vzduchový filter", "Prepákovanie",
								"Svetelný senzor", "Xenónové reflektory",
								"Sezónne prezutie", "Deliaca mreža",
								"Stop&Start systém", "Elektrický šíber",
								"Parkovacia kamera", "Park. senzor zadný",
								"Park. senzor zadný+predný" });
		info.items.put("condition",
				new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10",
						"11", "12", "13", "14", "15", "16", "17", "18", "20",
						"21", "22", "23", "24", "25", "26", "28", "29", "31",
						"32", "33", "accessories", "note" });
		info.items.put("conditionNames", new String[] { "Nové vozidlo",
				"Max 1rok staré", "Veterán", "Prvý majiteľ", "Serv. knižka",
				"Vyrobené v EU", "Dovezené", "Garážované", "Nehavarované",
				"Havarované", "Na prestavbu", "Na ND", "Defektný motor/prevodovka",
				"Možný leasing", "Cena bez DPH", "bez TP + EČV",
				"Kúpené v SR", "Tuning", "Na dovoz z EU", "Možná výmena",
				"*** Rezervované ***", "Možný úver", "v záruke", "s TP + EČV",
				"TOP stav!", "Pravostranné riadenie (z UK)",
				"Kontrola originality", "Úplná servisná história",
				"Len výmena", "Ďalšia výbava", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Smaller layout without doors, persons or driveline; "color" comes before "38" here, and
		// optionNames follows the same order, so the pairing still holds.
		catID = 3;
		info = new CategoryInfo();
		info.items
				.put("options",
						new String[] { "brand", "model", "plustype", "type",
								"fuel", "emission", "transmissiontype",
								"volume", "power", "modelyear", "modelmonth",
								"drivenkm", "price", "19", "34", "1", "color",
								"38" });
		info.items
				.put("optionNames",
						new String[] { "Značka *", "Model *", "Karoséria *",
								"Typ *", "Palivo *", "Norma Emisií",
								"Prevodovka *", "Objem valcov (cm3)",
								"Výkon v kW *", "Rok výroby *", "Mesiac",
								"Stav tachometra", "Cena (€) *",
								"Možný odpočet DPH", "Úžitková verzia N1",
								"Pokračovanie leasingu", "Farba",
								"Na prihlásenie" });
		// Codes 15 and 16 appear in no other category's safety list; the safety map of idsMap
		// carries box, title and value ids for them for this layout.
		info.items.put("safety", new String[] { "1", "9", "15", "16" });
		info.items.put("safetyNames", new String[] { "Alarm", "ABS",
				"Tlmič riadenia", "Pancierové hadice" });
		// Likewise, comfort codes 15 and 16 are used only by this layout, and the comfort map of
		// idsMap has entries for them.
		info.items.put("comfort", new String[] { "radio", "8", "9", "15", "16" });
		info.items.put("comfortNames", new String[] { "Rádio",
				"Elektrické sedadlá", "Elektrické zrkladlá",
				"Vyhrievané rukoväte", "Nastaviteľné predné sklo" });
		info.items.put("other", new String[] { "1", "4", "5", "6", "14", "15", "18",
				"19", "20", "21", "22", "23" });
		info.items.put("otherNames", new String[] { "Metalíza", "Imobilizér",
				"Palubný počítač", "Navigačný systém", "Vyhrievané sedadlá",
				"Vyhrievané zrkadlá", "Ladený výfuk", "Ladené zvody",
				"Leštený rám", "Leštené kolesá", "Športový vzduchový filter",
				"Prepákovanie" });
		// Same as the car list minus code 29, with its label left out of conditionNames too, so
		// both arrays hold 30 entries.
		info.items.put("condition",
				new String[] { "2", "3", "4", "5", "6", "7", "8", "9",
						"10", "11", "12", "13", "14", "15", "16", "17", "18",
						"20", "21", "22", "23", "24", "25", "26", "28", "31",
						"32", "33", "accessories", "note" });
		info.items.put("conditionNames", new String[] {
				"Nové vozidlo", "Max 1rok staré", "Veterán", "Prvý majiteľ",
				"Serv. knižka", "Vyrobené v EU", "Dovezené", "Garážované",
				"Nehavarované", "Havarované", "Na prestavbu", "Na ND",
				"Defektný motor/prevodovka", "Možný leasing", "Cena bez DPH",
				"bez TP + EČV", "Kúpené v SR", "Tuning", "Na dovoz z EU",
				"Možná výmena", "*** Rezervované ***", "Možný úver",
				"v záruke", "s TP + EČV", "TOP stav!",
				"Kontrola originality", "Úplná servisná história",
				"Len výmena", "Ďalšia výbava", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Categories 4 to 7 share this layout: no brand or model, and "accessories" and "note" sit
		// among the options, so they use the options ids rather than the condition ones. There are
		// no safety, comfort, other or condition arrays, so items.get on those section names
		// returns null for these categories and a caller iterating sections must skip them.
		catID = 4;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "plustype", "type", "fuel", "emission",
						"volume", "power", "modelyear", "modelmonth",
						"drivenkm", "price", "19", "34", "1", "accessories",
						"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 5;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "plustype", "type", "fuel", "emission",
						"volume", "power", "modelyear", "modelmonth",
						"drivenkm", "price", "19", "34", "1", "accessories",
						"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 6;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "plustype", "type", "fuel", "emission",
						"volume", "power", "modelyear", "modelmonth",
						"drivenkm", "price", "19", "34", "1", "accessories",
						"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 7;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "plustype", "type", "fuel", "emission",
						"volume", "power", "modelyear", "modelmonth",
						"drivenkm", "price", "19", "34", "1", "accessories",
						"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Only brand, type, price, condition code 1 and the two text fields; no other section
		// arrays exist for this category.
		catID = 8;
		info = new CategoryInfo();
		info.items.put("options", new String[] { "brand", "type", "price", "1",
				"accessories", "note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Cena (€) *", "Pokračovanie leasingu",
				"Výbava", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Four-field layout shared with categories 11, 12 and 14: subcategory, name, price and
		// note.
		catID = 9;
		info = new CategoryInfo();
		info.items.put("options", new String[] { "plustype", "type", "price",
				"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Názov *", "Cena (€) *", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Brand-led vehicle layout without model or plustype, shared with categories 16 to 20.
		catID = 10;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "fuel", "emission", "volume",
						"power", "modelyear", "modelmonth", "drivenkm",
						"price", "19", "34", "1", "accessories", "note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 11;
		info = new CategoryInfo();
		info.items.put("options", new String[] { "plustype", "type", "price",
				"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Názov *", "Cena (€) *", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 12;
		info = new CategoryInfo();
		info.items.put("options", new String[] { "plustype", "type", "price",
				"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Názov *", "Cena (€) *", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// "type" comes before "brand" and "plustype" here and the labels follow the same order;
		// any code that assumes brand is first would read the wrong field for this category. The
		// price label has no currency sign, unlike the others.
		catID = 13;
		info = new CategoryInfo();
		info.items.put("options", new String[] { "type", "brand", "plustype",
				"price", "note" });
		info.items.put("optionNames", new String[] { "Model + Typ *",
				"Značka *", "Podkategória *", "Cena *", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 14;
		info = new CategoryInfo();
		info.items.put("options", new String[] { "plustype", "type", "price",
				"note" });
		info.items.put("optionNames", new String[] { "Podkategória *",
				"Názov *", "Cena *", "Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 16;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "fuel", "emission", "volume",
						"power", "modelyear", "modelmonth", "drivenkm",
						"price", "19", "34", "1", "accessories", "note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 17;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "fuel", "emission", "volume",
						"power", "modelyear", "modelmonth", "drivenkm",
						"price", "19", "34", "1", "accessories", "note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 18;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "fuel", "emission", "volume",
						"power", "modelyear", "modelmonth", "drivenkm",
						"price", "19", "34", "1", "accessories", "note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 19;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "fuel", "emission", "volume",
						"power", "modelyear", "modelmonth", "drivenkm",
						"price", "19", "34", "1", "accessories", "note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		catID = 20;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "fuel", "emission", "volume",
						"power", "modelyear", "modelmonth", "drivenkm",
						"price", "19", "34", "1", "accessories", "note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// Same as the brand-led layout but with "plustype" inserted after "type", shifting every
		// later key and label by one.
		catID = 21;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "plustype", "fuel", "emission",
						"volume", "power", "modelyear", "modelmonth",
						"drivenkm", "price", "19", "34", "1", "accessories",
						"note" });
		info.items.put("optionNames", new String[] { "Značka *",
				"Model + Typ *", "Podkategória *", "Palivo *", "Norma Emisií",
				"Objem valcov (cm3)", "Výkon v kW *", "Rok výroby *", "Mesiac",
				"Stav tachometra", "Cena (€) *", "Možný odpočet DPH",
				"Úžitková verzia N1", "Pokračovanie leasingu", "Výbava",
				"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);

		// No fuel, emission, volume, power or mileage fields, and of the option condition codes
		// only "19" and "1" remain.
		catID = 22;
		info = new CategoryInfo();
		info.items.put(
				"options",
				new String[] { "brand", "type", "plustype", "modelyear",
						"modelmonth", "price", "19", "1", "accessories",
						"note" });
		info.items.put(
				"optionNames",
				new String[] { "Značka *", "Model + Typ *", "Podkategória *",
						"Rok výroby *", "Mesiac", "Cena (€) *",
						"Možný odpočet DPH", "Pokračovanie leasingu", "Výbava",
						"Poznámky" });
		info.categoryID = catID;
		categoryInfos.put(catID, info);
	}

	/**
	 * Insertion order is the display order and does not follow the ids, e.g. iteration yields 0,
	 * 2, 1, 17, 16, …; the 22 keys are the same set as in categoryInfos.
	 */
	public static LinkedHashMap<Integer, String> category;

	public static void loadCategory() {
		category = new LinkedHashMap<Integer, String>();
		category.put(0, "Osobné vozidlá");
		category.put(2, "SUV/Terénne vozidlá");

		category.put(1, "Úžitkové vozidlá do 3,5t");
		category.put(17, "Nákladné vozidlá 3,5–7,5t");

		category.put(16, "Nákladné vozidlá nad 7,5t");
		category.put(10, "Ťahače a kamióny");

		category.put(18, "Autobusy");
		category.put(3, "Motocykle");

		category.put(4, "Vodné/Snežné Skútre/Štvorkolky");
		category.put(5, "Obytné Prívesy/Karavany");

		category.put(8, "Veterány");

		category.put(6, "Poľnohospodárske vozidlá/stroje");
		category.put(7, "Stavebné stroje/Nakladače/Sklápače");

		category.put(21, "Hydraulické ruky/Autožeriavy");
		category.put(20, "Vysokozdvižné vozíky");

		category.put(19, "Špeciály/Nosiče kontajnerov");
		category.put(22, "Návesy/Prívesy/Nadstavby");

		category.put(9, "Prívesné vozíky");
		category.put(11, "Lode/Člny");

		category.put(12, "Náhradné diely");

		category.put(13, "Pneumatiky/Disky");
		category.put(14, "Ostatné príslušenstvo");
	}

	/**
	 * Keys are 24-bit RGB values with no alpha byte, rendered by colorIntToHex as six hex digits,
	 * e.g. 0x000080 gives "000080". Keys must be unique: a second put with the same key would
	 * replace the label but keep the earlier position, which is why "Iná" uses 0xFFFFFE, one below
	 * white's 0xFFFFFF. Entries are inserted in label order, so a spinner shows them
	 * alphabetically without sorting.
	 */
	public static LinkedHashMap<Integer, String> color;

	public static void loadColor() {
		color = new LinkedHashMap<Integer, String>();
		color.put(0xE0D0B0, "Béžová");
		color.put(0xEBE0C0, "Béžová sv.");
		color.put(0xD6C696, "Béžová tm.");
		color.put(0xFFFFFF, "Biela");
		color.put(0xFFFFF0, "Bieložltá");
		color.put(0x000000, "Čierna");
		color.put(0xFF0000, "Červená");
		color.put(0xFF5E5E, "Červená sv.");
		color.put(0x800000, "Červená tm.");
		color.put(0xD200D2, "Fialová");
		color.put(0xFF00FF, "Fialová sv.");
		color.put(0x800080, "Fialová tm.");
		color.put(0x804000, "Hnedá");
		color.put(0xAE5700, "Hnedá sv.");
		color.put(0x603000, "Hnedá tm.");
		color.put(0x0000FF, "Modrá");
		color.put(0x7090FF, "Modrá sv.");
		color.put(0x000080, "Modrá tm.");
		color.put(0xA4BED5, "Modrošedá");
		color.put(0xB6D2EB, "Modrošedá sv.");
		color.put(0x93AABE, "Modrošedá tm.");
		color.put(0x008080, "Modrozelená");
		color.put(0x00FFFF, "Modrozelená sv.");
		color.put(0x006464, "Modrozelená tm.");
		color.put(0xFF8000, "Oranžová");
		color.put(0xFFA500, "Oranžová sv.");
		color.put(0xDD7000, "Oranžová tm.");
		color.put(0xFE90DE, "Ružová");
		color.put(0xFECCE6, "Ružová sv.");
		color.put(0xFE60DB, "Ružová tm.");
		color.put(0xC0C0C0, "Strieborná");
		color.put(0xDDDDDD, "Strieborná sv.");
		color.put(0xA2A2A2, "Strieborná tm.");
		color.put(0x808080, "Šedá");
		color.put(0x9D9D9D, "Šedá sv.");
		color.put(0x696969, "Šedá tm.");
		color.put(0x800040, "Vínová");
		color.put(0xB7005B, "Vínová sv.");
		color.put(0x75003A, "Vínová tm.");
		color.put(0x008000, "Zelená");
		color.put(0x00FF00, "Zelená sv.");
		color.put(0x006000, "Zelená tm.");
		color.put(0x80BA98, "Zelenošedá");
		color.put(0x99DCB9, "Zelenošedá sv.");
		color.put(0x5D886F, "Zelenošedá tm.");
		color.put(0xDAA520, "Zlatá");
		color.put(0xD1B55F, "Zlatá sv.");
		color.put(0xC59525, "Zlatá tm.");
		color.put(0xFFFF00, "Žltá");
		color.put(0xFFFFB0, "Žltá sv.");
		color.put(0xFBE800, "Žltá tm.");
		color.put(0xB7B700, "Žltozelená");
		color.put(0xDFDF00, "Žltozelená sv.");
		color.put(0x808000, "Žltozelená tm.");
		color.put(0xfffffe, "Iná");
	}

	/**
	 * Full flat list of comfort codes 1 to 33; the ac, radio, window and locker tables are subsets
	 * of these codes with the same numbers.
	 */
	public static LinkedHashMap<Integer, String> comfort;

	public static void loadComfort() {
		comfort = new LinkedHashMap<Integer, String>();
		comfort.put(1, "Automatická klimatizácia");
		comfort.put(2, "Manuálna klimatizácia");
		comfort.put(3, "Rádio/MC");
		comfort.put(4, "Rádio/CD");
		comfort.put(5, "Centrál");
		comfort.put(6, "El. predné okná");
		comfort.put(7, "El. predné a zadné okná");
		comfort.put(8, "El. sedadlá");
		comfort.put(9, "El. zrkadlá");
		comfort.put(10, "Defend-Lock");
		comfort.put(11, "Multilock");
		comfort.put(12, "Construct");
		comfort.put(13, "CD Menič");
		comfort.put(14, "Automatická dvojzónová klíma");
		comfort.put(15, "Vyhrievané rukoväte");
		comfort.put(16, "Nastaviteľné predné sklo");
		comfort.put(17, "Diaľkové ovládanie");
		comfort.put(18, "Automatická štvorzónová klíma");
		comfort.put(19, "Rádio");
		comfort.put(20, "Rádio/MC/CD");
		comfort.put(21, "Rádio/CD+MP3");
		comfort.put(22, "Rádio/DVD");
		comfort.put(23, "Nezávislé kúrenie");
		comfort.put(24, "ZEDER");
		comfort.put(25, "Vyhrievané predné sklo");
		comfort.put(26, "Multifunkčný volant");
		comfort.put(27, "Lakťová opierka");
		comfort.put(28, "Interaktívne čelné sklo");
		comfort.put(29, "Bezkľúčové štartovanie");
		comfort.put(30, "Vzduchový podvozok");
		comfort.put(31, "Vonkajší teplomer");
		comfort.put(32, "Klimatizovaná priehradka");
		comfort.put(33, "Ostrekovač svetlometov");
	}

	/**
	 * Codes 1 to 40; the category layouts show only some of them, with 1, 19, 34 and 38 placed
	 * among the options rather than in the condition section.
	 */
	public static LinkedHashMap<Integer, String> condition;

	public static void loadCondition() {
		condition = new LinkedHashMap<Integer, String>();
		condition.put(1, "Pokračovanie leasingu");
		condition.put(2, "Nové vozidlo");
		condition.put(3, "Max 1 rok staré");
		condition.put(4, "Veterán");
		condition.put(5, "Prvý majiteľ");
		condition.put(6, "Serv. knižka");
		condition.put(7, "Vyrobené v EU");
		condition.put(8, "Dovezené");
		condition.put(9, "Garážované");
		condition.put(10, "Nehavarované");
		condition.put(11, "Havarované");
		condition.put(12, "Na prestavbu");
		condition.put(13, "Na ND");
		condition.put(14, "Defektný motor/prevodovka");
		condition.put(15, "Možný leasing");
		condition.put(16, "Cena bez DPH");
		condition.put(17, "bez TP + EČV");
		condition.put(18, "Kúpené v SR");
		condition.put(19, "Možný odpočet DPH");
		condition.put(20, "Tuning");
		condition.put(21, "Na dovoz z EU");
		condition.put(22, "Možná výmena");
		condition.put(23, "*** Rezervované ***");
		condition.put(24, "Možný úver");
		condition.put(25, "v záruke");
		condition.put(26, "s TP + EČV");
		condition.put(27, "Odcudzené vozidlo !");
		condition.put(28, "TOP stav !");
		condition.put(29, "Pravostranne riadenie (z UK)");
		condition.put(30, "TOP ponuka !");
		condition.put(31, "Kontrola originality");
		condition.put(32, "Úplná servisná história");
		condition.put(33, "Len výmena !");
		condition.put(34, "Úžitková verzia N1");
		condition.put(35, "Vyskúšané.sk");
		condition.put(36, "Nové");
		condition.put(37, "Závodný špeciál");
		condition.put(38, "Na prihlásenie");
		condition.put(39, "Na prenájom");
		condition.put(40, "Na prihlásenie LOCK");
	}

	/**
	 * Keys 1 to 12 in display order.
	 */
	public static LinkedHashMap<Integer, String> country;

	public static void loadCountry() {
		country = new LinkedHashMap<Integer, String>();
		country.put(1, "Slovensko");
		country.put(2, "Česko");
		country.put(3, "Poľsko");
		country.put(4, "Rakúsko");
		country.put(5, "Nemecko");
		country.put(6, "Taliansko");
		country.put(7, "Francúzsko");
		country.put(8, "Španielsko");
		country.put(9, "Veľká Británia");
		country.put(10, "Holandsko");
		country.put(11, "Maďarsko");
		country.put(12, "USA");
	}

	/**
	 * Keys 0 to 3.
	 */
	public static LinkedHashMap<Integer, String> currency;

	public static void loadCurrency() {
		currency = new LinkedHashMap<Integer, String>();
		currency.put(0, "SKK");
		currency.put(1, "Kč");
		currency.put(2, "€");
		currency.put(3, "USD");
	}

	/**
	 * Key is the number and the label adds a double-quote character, e.g. key 17 shows as 17".
	 */
	public static LinkedHashMap<Integer, String> discdiameter;

	public static void loadDiscdiameter() {
		discdiameter = new LinkedHashMap<Integer, String>();
		discdiameter.put(8, "8\"");
		discdiameter.put(9, "9\"");
		discdiameter.put(10, "10\"");
		discdiameter.put(11, "11\"");
		discdiameter.put(12, "12\"");
		discdiameter.put(13, "13\"");
		discdiameter.put(14, "14\"");
		discdiameter.put(15, "15\"");
		discdiameter.put(16, "16\"");
		discdiameter.put(17, "17\"");
		discdiameter.put(18, "18\"");
		discdiameter.put(19, "19\"");
		discdiameter.put(20, "20\"");
		discdiameter.put(21, "21\"");
		discdiameter.put(22, "22\"");
		discdiameter.put(23, "23\"");
		discdiameter.put(24, "24\"");
	}

	/**
	 * String keys because some values are negative or fractional, such as "-35" and "28.5"; key
	 * and label are equal, so a reverse lookup through getStringKeyFromLinkedHashMap returns the
	 * label text itself.
	 */
	public static LinkedHashMap<String, String> discet;

	public static void loadDiscet() {
		discet = new LinkedHashMap<String, String>();
		discet.put("-35", "-35");
		discet.put("-30", "-30");
		discet.put("-20", "-20");
		discet.put("-12", "-12");
		discet.put("-10", "-10");
		discet.put("5", "5");
		discet.put("6", "6");
		discet.put("8", "8");
		discet.put("10", "10");
		discet.put("11", "11");
		discet.put("12", "12");
		discet.put("13", "13");
		discet.put("14", "14");
		discet.put("15", "15");
		discet.put("16", "16");
		discet.put("17", "17");
		discet.put("18", "18");
		discet.put("19", "19");
		discet.put("20", "20");
		discet.put("21", "21");
		discet.put("22", "22");
		discet.put("23", "23");
		discet.put("24", "24");
		discet.put("25", "25");
		discet.put("26", "26");
		discet.put("27", "27");
		discet.put("28", "28");
		discet.put("28.5", "28.5");
		discet.put("29", "29");
		discet.put("30", "30");
		discet.put("31", "31");
		discet.put("32", "32");
		discet.put("33", "33");
		discet.put("34", "34");
		discet.put("35", "35");
		discet.put("35.4", "35.4");
		discet.put("36", "36");
		discet.put("37", "37");
		discet.put("38", "38");
		discet.put("39", "39");
		discet.put("40", "40");
		discet.put("40.5", "40.5");
		discet.put("41", "41");
		discet.put("42", "42");
		discet.put("42.5", "42.5");
		discet.put("43", "43");
		discet.put("44", "44");
		discet.put("45", "45");
		discet.put("46", "46");
		discet.put("47", "47");
		discet.put("48", "48");
		discet.put("49", "49");
		discet.put("50", "50");
		discet.put("51", "51");
		discet.put("52", "52");
		discet.put("52.5", "52.5");
		discet.put("53", "53");
		discet.put("54", "54");
		discet.put("55", "55");
		discet.put("56", "56");
		discet.put("57", "57");
		discet.put("58", "58");
		discet.put("59", "59");
		discet.put("60", "60");
		discet.put("62", "62");
		discet.put("63", "63");
		discet.put("65", "65");
		discet.put("70", "70");
	}

	/**
	 * String keys are case-sensitive, so "5X115" and "5x115" are two separate entries and both
	 * appear in a list built from this table.
	 */
	public static LinkedHashMap<String, String> discpcd;

	public static void loadDiscpcd() {
		discpcd = new LinkedHashMap<String, String>();
		discpcd.put("139.6", "139.6");
		discpcd.put("3x112", "3x112");
		discpcd.put("4x098", "4x098");
		discpcd.put("4x100", "4x100");
		discpcd.put("4x108", "4x108");
		discpcd.put("4x110", "4x110");
		discpcd.put("4x114.3", "4x114.3");
		discpcd.put("4x115", "4x115");
		discpcd.put("4x136", "4x136");
		discpcd.put("4x137", "4x137");
		discpcd.put("4x144", "4x144");
		discpcd.put("4x156", "4x156");
		discpcd.put("5X115", "5X115");
		discpcd.put("5x098", "5x098");
		discpcd.put("5x100", "5x100");
		discpcd.put("5x108", "5x108");
		discpcd.put("5x110", "5x110");
		discpcd.put("5x112", "5x112");
		discpcd.put("5x114.3", "5x114.3");
		discpcd.put("5x115", "5x115");
		discpcd.put("5x118", "5x118");
		discpcd.put("5x120", "5x120");
		discpcd.put("5x127", "5x127");
		discpcd.put("5x130", "5x130");
		discpcd.put("5x135", "5x135");
		discpcd.put("5x139", "5x139");
		discpcd.put("5x139.7", "5x139.7");
		discpcd.put("5x150", "5x150");
		discpcd.put("5x160", "5x160");
		discpcd.put("5x165.1", "5x165.1");
		discpcd.put("6x114.3", "6x114.3");
		discpcd.put("6x115", "6x115");
		discpcd.put("6x125", "6x125");
		discpcd.put("6x127", "6x127");
		discpcd.put("6x130", "6x130");
		discpcd.put("6x135", "6x135");
		discpcd.put("6x139.7", "6x139.7");
		discpcd.put("7.5x17", "7.5x17");
		discpcd.put("8x8", "8x8");
		discpcd.put("9x8", "9x8");
		discpcd.put("10x5", "10x5");
	}

	/**
	 * Keys drop the "J" suffix that the labels carry, so getStringKeyFromLinkedHashMap(discwidth,
	 * "6.5J") returns "6.5".
	 */
	public static LinkedHashMap<String, String> discwidth;

	public static void loadDiscwidth() {
		discwidth = new LinkedHashMap<String, String>();
		discwidth.put("4.5", "4.5J");
		discwidth.put("5", "5J");
		discwidth.put("5.5", "5.5J");
		discwidth.put("6", "6J");
		discwidth.put("6.5", "6.5J");
		discwidth.put("7", "7J");
		discwidth.put("7.5", "7.5J");
		discwidth.put("8", "8J");
		discwidth.put("8.5", "8.5J");
		discwidth.put("9", "9J");
		discwidth.put("9.5", "9.5J");
		discwidth.put("10", "10J");
		discwidth.put("10.5", "10.5J");
		discwidth.put("11", "11J");
		discwidth.put("11.5", "11.5J");
		discwidth.put("12", "12J");
		discwidth.put("12.5", "12.5J");
		discwidth.put("13", "13J");
	}

	/**
	 * Keys 2 to 6 equal the door count.
	 */
	public static LinkedHashMap<Integer, String> door;

	public static void loadDoor() {
		door = new LinkedHashMap<Integer, String>();
		door.put(2, "2 dvere");
		door.put(3, "3 dvere");
		door.put(4, "4 dvere");
		door.put(5, "5 dverí");
		door.put(6, "6 dverí");
	}

	/**
	 * Keys 0 to 2, inserted in key order.
	 */
	public static LinkedHashMap<Integer, String> drivetrain;

	public static void loadDrivetrain() {
		drivetrain = new LinkedHashMap<Integer, String>();
		drivetrain.put(0, "Predných kolies");
		drivetrain.put(1, "Zadných kolies");
		drivetrain.put(2, "Všetkých 4 kolies");
	}

	public static LinkedHashMap<Integer, String> emission;

	public static void loadEmission() {
		emission = new LinkedHashMap<Integer, String>();
		emission.put(2, "Euro 2");
		emission.put(3, "Euro 3");
		emission.put(4, "Euro 4");
		emission.put(5, "Euro 5");
	}

	public static LinkedHashMap<Integer, String> fuel;

	public static void loadFuel() {
		fuel = new LinkedHashMap<Integer, String>();
		fuel.put(0, "Benzín");
		fuel.put(1, "Diesel");
		fuel.put(2, "Benzín + plyn");
		fuel.put(3, "Hybrid (benzín/elektrika)");
		fuel.put(4, "Hybrid (diesel/elektrika)");
		fuel.put(5, "Elektro");
	}

	/**
	 * Keys 0 to 11 are ordered manual, automatic, then sequential, each by gear count.
	 */
	public static LinkedHashMap<Integer, String> gearbox;

	public static void loadGearbox() {
		gearbox = new LinkedHashMap<Integer, String>();
		gearbox.put(0, "Manuál (4 st.)");
		gearbox.put(1, "Manuál (5 st.)");
		gearbox.put(2, "Manuál (6 st.)");
		gearbox.put(3, "Automat (3 st.)");
		gearbox.put(4, "Automat (4 st.)");
		gearbox.put(5, "Automat (5 st.)");
		gearbox.put(6, "Automat (6 st.)");
		gearbox.put(7, "Automat (7 st.)");
		gearbox.put(8, "Automat (8 st.)");
		gearbox.put(9, "Sekvenčná (5 st.)");
		gearbox.put(10, "Sekvenčná (6 st.)");
		gearbox.put(11, "Sekvenčná (7 st.)");
	}

	/**
	 * Codes 10, 11, 12 and 24 are comfort codes; getSpinnerInfo maps them to the "locker" spinner.
	 */
	public static LinkedHashMap<Integer, String> locker;

	public static void loadLocker() {
		locker = new LinkedHashMap<Integer, String>();
		locker.put(10, "Defend-lock");
		locker.put(11, "Multilock");
		locker.put(12, "Construct");
		locker.put(24, "ZEDER");
	}

	public static LinkedHashMap<Integer, String> modelmonth;

	public static void loadModelmonth() {
		modelmonth = new LinkedHashMap<Integer, String>();
		modelmonth.put(1, "Január");
		modelmonth.put(2, "Február");
		modelmonth.put(3, "Marec");
		modelmonth.put(4, "Apríl");
		modelmonth.put(5, "Máj");
		modelmonth.put(6, "Jún");
		modelmonth.put(7, "Júl");
		modelmonth.put(8, "August");
		modelmonth.put(9, "September");
		modelmonth.put(10, "Október");
		modelmonth.put(11, "November");
		modelmonth.put(12, "December");
	}

	/**
	 * Key 4 is absent, so keys run 0 to 3, then 5 to 12.
	 */
	public static LinkedHashMap<Integer, String> order;

	public static void loadOrder() {
		order = new LinkedHashMap<Integer, String>();
		order.put(0, "Cena min.");
		order.put(1, "Cena max.");
		order.put(2, "Dátum pridania");
		order.put(3, "Dátum aktualizácie");
		order.put(5, "Rok výroby min.");
		order.put(6, "Rok výroby max.");
		order.put(7, "Výkon min.");
		order.put(8, "Výkon max.");
		order.put(9, "Najazdené min.");
		order.put(10, "Najazdené max.");
		order.put(11, "Model");
		order.put(12, "Typ");
	}

	/**
	 * Codes 1 to 33 match the "other" key arrays of the category layouts, where the labels are
	 * repeated.
	 */
	public static LinkedHashMap<Integer, String> other;

	public static void loadOther() {
		other = new LinkedHashMap<Integer, String>();
		other.put(1, "Metalíza");
		other.put(2, "Hliníkové disky");
		other.put(3, "Hmlovky");
		other.put(4, "Imobilizér");
		other.put(5, "Palubný počítač");
		other.put(6, "Navigačný systém");
		other.put(7, "Parkovací asistent");
		other.put(8, "Strešné okno");
		other.put(9, "Strešný nosič");
		other.put(10, "Tažné zariadenie");
		other.put(11, "Tempomat(ACC)");
		other.put(12, "Kožený interiér");
		other.put(13, "Tónované sklá");
		other.put(14, "Vyhrievané sed.");
		other.put(15, "Vyhrievané zrkadlá");
		other.put(16, "Fólie");
		other.put(17, "Dažďový senzor");
		other.put(18, "Ladený výfuk");
		other.put(19, "Ladené zvody");
		other.put(20, "Leštený rám");
		other.put(21, "Leštené kolesá");
		other.put(22, "Športový vzduchový filter");
		other.put(23, "Prepákovanie");
		other.put(24, "Svetelný senzor");
		other.put(25, "Xenónové reflektory");
		other.put(26, "Sezónne prezutie");
		other.put(27, "Deliaca mreža");
		other.put(28, "Stop&Start systém");
		other.put(29, "Elektrický šíber");
		other.put(30, "Parkovacia kamera");
		other.put(31, "Park. senzor zadný");
		other.put(32, "Park. senzor zadný+predný");
		other.put(33, "Bi-Xenónové reflektory");
	}

	/**
	 * Keys 2 to 20, each equal to its label.
	 */
	public static LinkedHashMap<Integer, String> person;

	public static void loadPerson() {
		person = new LinkedHashMap<Integer, String>();
		person.put(2, "2");
		person.put(3, "3");
		person.put(4, "4");
		person.put(5, "5");
		person.put(6, "6");
		person.put(7, "7");
		person.put(8, "8");
		person.put(9, "9");
		person.put(10, "10");
		person.put(11, "11");
		person.put(12, "12");
		person.put(13, "13");
		person.put(14, "14");
		person.put(15, "15");
		person.put(16, "16");
		person.put(17, "17");
		person.put(18, "18");
		person.put(19, "19");
		person.put(20, "20");
	}

	/**
	 * Insertion order is the speed order given in the labels, not alphabetical: "H" follows "T"
	 * because its listed speed is higher, and a spinner built by iteration keeps that order.
	 */
	public static LinkedHashMap<String, String> pneuindex;

	public static void loadPneuindex() {
		pneuindex = new LinkedHashMap<String, String>();
		pneuindex.put("A2", "A2 (10km/h)");
		pneuindex.put("A3", "A3 (15km/h)");
		pneuindex.put("A4", "A4 (20km/h)");
		pneuindex.put("A5", "A5 (25km/h)");
		pneuindex.put("A6", "A6 (30km/h)");
		pneuindex.put("A7", "A7 (35km/h)");
		pneuindex.put("A8", "A8 (40km/h)");
		pneuindex.put("B", "B (50km/h)");
		pneuindex.put("C", "C (60km/h)");
		pneuindex.put("D", "D (65km/h)");
		pneuindex.put("E", "E (70km/h)");
		pneuindex.put("F", "F (80km/h)");
		pneuindex.put("G", "G (90km/h)");
		pneuindex.put("J", "J (100km/h)");
		pneuindex.put("K", "K (110km/h)");
		pneuindex.put("L", "L (120km/h)");
		pneuindex.put("M", "M (130km/h)");
		pneuindex.put("N", "N (140km/h)");
		pneuindex.put("P", "P (150km/h)");
		pneuindex.put("Q", "Q (160km/h)");
		pneuindex.put("R", "R (170km/h)");
		pneuindex.put("S", "S (180km/h)");
		pneuindex.put("T", "T (190km/h)");
		pneuindex.put("H", "H (210km/h)");
		pneuindex.put("V", "V (240km/h)");
		pneuindex.put("W", "W (270km/h)");
		pneuindex.put("Y", "Y (300km/h)");
		pneuindex.put("ZR", "ZR (>240km/h)");
	}

	/**
	 * Contiguous keys 50 to 179, 130 entries, each label being the key followed by a kilogram
	 * figure in brackets.
	 */
	public static LinkedHashMap<Integer, String> pneuzataz;

	public static void loadPneuzataz() {
		pneuzataz = new LinkedHashMap<Integer, String>();
		pneuzataz.put(50, "50 (190kg)");
		pneuzataz.put(51, "51 (195kg)");
		pneuzataz.put(52, "52 (200kg)");
		pneuzataz.put(53, "53 (206kg)");
		pneuzataz.put(54, "54 (212kg)");
		pneuzataz.put(55, "55 (218kg)");
		pneuzataz.put(56, "56 (224kg)");
		pneuzataz.put(57, "57 (230kg)");
		pneuzataz.put(58, "58 (236kg)");
		pneuzataz.put(59, "59 (243kg)");
		pneuzataz.put(60, "60 (250kg)");
		pneuzataz.put(61, "61 (257kg)");
		pneuzataz.put(62, "62 (265kg)");
		pneuzataz.put(63, "63 (272kg)");
		pneuzataz.put(64, "64 (280kg)");
		pneuzataz.put(65, "65 (290kg)");
		pneuzataz.put(66, "66 (300kg)");
		pneuzataz.put(67, "67 (307kg)");
		pneuzataz.put(68, "68 (315kg)");
		pneuzataz.put(69, "69 (325kg)");
		pneuzataz.put(70, "70 (335kg)");
		pneuzataz.put(71, "71 (345kg)");
		pneuzataz.put(72, "72 (355kg)");
		pneuzataz.put(73, "73 (365kg)");
		pneuzataz.put(74, "74 (375kg)");
		pneuzataz.put(75, "75 (387kg)");
		pneuzataz.put(76, "76 (400kg)");
		pneuzataz.put(77, "77 (412kg)");
		pneuzataz.put(78, "78 (425kg)");
		pneuzataz.put(79, "79 (437kg)");
		pneuzataz.put(80, "80 (450kg)");
		pneuzataz.put(81, "81 (462kg)");
		pneuzataz.put(82, "82 (475kg)");
		pneuzataz.put(83, "83 (487kg)");
		pneuzataz.put(84, "84 (500kg)");
		pneuzataz.put(85, "85 (515kg)");
		pneuzataz.put(86, "86 (530kg)");
		pneuzataz.put(87, "87 (545kg)");
		pneuzataz.put(88, "88 (560kg)");
		pneuzataz.put(89, "89 (580kg)");
		pneuzataz.put(90, "90 (600kg)");
		pneuzataz.put(91, "91 (615kg)");
		pneuzataz.put(92, "92 (630kg)");
		pneuzataz.put(93, "93 (650kg)");
		pneuzataz.put(94, "94 (670kg)");
		pneuzataz.put(95, "95 (690kg)");
		pneuzataz.put(96, "96 (710kg)");
		pneuzataz.put(97, "97 (730kg)");
		pneuzataz.put(98, "98 (750kg)");
		pneuzataz.put(99, "99 (775kg)");
		pneuzataz.put(100, "100 (800kg)");
		pneuzataz.put(101, "101 (825kg)");
		pneuzataz.put(102, "102 (850kg)");
		pneuzataz.put(103, "103 (875kg)");
		pneuzataz.put(104, "104 (900kg)");
		pneuzataz.put(105, "105 (925kg)");
		pneuzataz.put(106, "106 (950kg)");
		pneuzataz.put(107, "107 (975kg)");
		pneuzataz.put(108, "108 (1000kg)");
		pneuzataz.put(109, "109 (1030kg)");
		pneuzataz.put(110, "110 (1060kg)");
		pneuzataz.put(111, "111 (1090kg)");
		pneuzataz.put(112, "112 (1120kg)");
		pneuzataz.put(113, "113 (1150kg)");
		pneuzataz.put(114, "114 (1180kg)");
		pneuzataz.put(115, "115 (1215kg)");
		pneuzataz.put(116, "116 (1250kg)");
		pneuzataz.put(117, "117 (1285kg)");
		pneuzataz.put(118, "118 (1320kg)");
		pneuzataz.put(119, "119 (1360kg)");
		pneuzataz.put(120, "120 (1400kg)");
		pneuzataz.put(121, "121 (1450kg)");
		pneuzataz.put(122, "122 (1500kg)");
		pneuzataz.put(123, "123 (1550kg)");
		pneuzataz.put(124, "124 (1600kg)");
		pneuzataz.put(125, "125 (1650kg)");
		pneuzataz.put(126, "126 (1700kg)");
		pneuzataz.put(127, "127 (1750kg)");
		pneuzataz.put(128, "128 (1800kg)");
		pneuzataz.put(129, "129 (1850kg)");
		pneuzataz.put(130, "130 (1900kg)");
		pneuzataz.put(131, "131 (1950kg)");
		pneuzataz.put(132, "132 (2000kg)");
		pneuzataz.put(133, "133 (2060kg)");
		pneuzataz.put(134, "134 (2120kg)");
		pneuzataz.put(135, "135 (2180kg)");
		pneuzataz.put(136, "136 (2240kg)");
		pneuzataz.put(137, "137 (2300kg)");
		pneuzataz.put(138, "138 (2360kg)");
		pneuzataz.put(139, "139 (2430kg)");
		pneuzataz.put(140, "140 (2500kg)");
		pneuzataz.put(141, "141 (2575kg)");
		pneuzataz.put(142, "142 (2650kg)");
		pneuzataz.put(143, "143 (2725kg)");
		pneuzataz.put(144, "144 (2800kg)");
		pneuzataz.put(145, "145 (2900kg)");
		pneuzataz.put(146, "146 (3000kg)");
		pneuzataz.put(147, "147 (3075kg)");
		pneuzataz.put(148, "148 (3150kg)");
		pneuzataz.put(149, "149 (3250kg)");
		pneuzataz.put(150, "150 (3350kg)");
		pneuzataz.put(151, "151 (3450kg)");
		pneuzataz.put(152, "152 (3550kg)");
		pneuzataz.put(153, "153 (3650kg)");
		pneuzataz.put(154, "154 (3750kg)");
		pneuzataz.put(155, "155 (3875kg)");
		pneuzataz.put(156, "156 (4000kg)");
		pneuzataz.put(157, "157 (4125kg)");
		pneuzataz.put(158, "158 (4250kg)");
		pneuzataz.put(159, "159 (4375kg)");
		pneuzataz.put(160, "160 (4500kg)");
		pneuzataz.put(161, "161 (4625kg)");
		pneuzataz.put(162, "162 (4750kg)");
		pneuzataz.put(163, "163 (4875kg)");
		pneuzataz.put(164, "164 (5000kg)");
		pneuzataz.put(165, "165 (5150kg)");
		pneuzataz.put(166, "166 (5300kg)");
		pneuzataz.put(167, "167 (5450kg)");
		pneuzataz.put(168, "168 (5600kg)");
		pneuzataz.put(169, "169 (5800kg)");
		pneuzataz.put(170, "170 (6000kg)");
		pneuzataz.put(171, "171 (6150kg)");
		pneuzataz.put(172, "172 (6300kg)");
		pneuzataz.put(173, "173 (6500kg)");
		pneuzataz.put(174, "174 (6700kg)");
		pneuzataz.put(175, "175 (6900kg)");
		pneuzataz.put(176, "176 (7100kg)");
		pneuzataz.put(177, "177 (7300kg)");
		pneuzataz.put(178, "178 (7500kg)");
		pneuzataz.put(179, "179 (7750kg)");
	}

	/**
	 * Codes 19, 3, 4 and 22 are comfort codes; getSpinnerInfo maps any of them to the "radio"
	 * spinner.
	 */
	public static LinkedHashMap<Integer, String> radio;

	public static void loadRadio() {
		radio = new LinkedHashMap<Integer, String>();
		radio.put(19, "Rádio");
		radio.put(3, "Rádio/MC");
		radio.put(4, "Rádio/CD");
		radio.put(22, "Rádio/DVD");
	}

	/**
	 * Keys 1 to 38, grouped by country in insertion order.
	 */
	public static LinkedHashMap<Integer, String> region;

	public static void loadRegion() {
		region = new LinkedHashMap<Integer, String>();
		region.put(1, "Banská Bystrica");
		region.put(2, "Bratislava");
		region.put(3, "Košice");
		region.put(4, "Nitra");
		region.put(5, "Prešov");
		region.put(6, "Trenčín");
		region.put(7, "Trnava");
		region.put(8, "Žilina");
		region.put(9, "Praha");
		region.put(10, "Jihočeský");
		region.put(11, "Karlovy Vary");
		region.put(12, "Liberec");
		region.put(13, "Pardubice");
		region.put(14, "Jihomoravský");
		region.put(15, "Moravskoslezský");
		region.put(16, "Středočeský");
		region.put(17, "Plzeň");
		region.put(18, "Ústecký");
		region.put(19, "Královéhradecký");
		region.put(20, "Vysočina");
		region.put(21, "Olomouc");
		region.put(22, "Zlín");
		region.put(23, "Dolnośląskie");
		region.put(24, "Kujawsko-pomorskie");
		region.put(25, "Lubelskie");
		region.put(26, "Lubuskie");
		region.put(27, "Łódzkie");
		region.put(28, "Małopolskie");
		region.put(29, "Mazowieckie");
		region.put(30, "Opolskie");
		region.put(31, "Podkarpackie");
		region.put(32, "Podlaskie");
		region.put(33, "Pomorskie");
		region.put(34, "Śląskie");
		region.put(35, "Świętokrzyskie");
		region.put(36, "Warmińsko-mazurskie");
		region.put(37, "Wielkopolskie");
		region.put(38, "Zachodniopomorskie");
	}

	/**
	 * Flat list of safety codes 1 to 29; the airbag codes (2 to 6, 14, 17, 21 and 26 to 29) also
	 * sit in the airbag table, which orders them by count for the grouped spinner.
	 */
	public static LinkedHashMap<Integer, String> safety;

	public static void loadSafety() {
		safety = new LinkedHashMap<Integer, String>();
		safety.put(1, "Alarm");
		safety.put(2, "Airbag 1X");
		safety.put(3, "Airbag 2X");
		safety.put(4, "Airbag 4X");
		safety.put(5, "Airbag 6X");
		safety.put(6, "Airbag 8X");
		safety.put(7, "EBD");
		safety.put(8, "Posilňovač riad.");
		safety.put(9, "ABS");
		safety.put(10, "ESP(VDC)");
		safety.put(11, "ASR(TC,EDS)");
		safety.put(12, "MSR");
		safety.put(13, "EBV");
		safety.put(14, "Airbag 10X");
		safety.put(15, "Tlmič riadenia");
		safety.put(16, "Pancierové hadice");
		safety.put(17, "Airbag 3X");
		safety.put(18, "ADS");
		safety.put(19, "DSC(DTC)");
		safety.put(20, "Brzdový asistent(BAS)");
		safety.put(21, "Airbag 12X");
		safety.put(22, "Isofix");
		safety.put(23, "Deaktivácia airbagov");
		safety.put(24, "Natáčacie svetlomety");
		safety.put(25, "Senzor tlaku v pneumatikách");
		safety.put(26, "Airbag 5x");
		safety.put(27, "Airbag 7x");
		safety.put(28, "Airbag 9x");
		safety.put(29, "Airbag 11x");

	}

	/**
	 * Pairs each section's key array name with its label array name inside CategoryInfo.items,
	 * e.g. items.get("safety") goes with items.get(sections.get("safety")), which is
	 * "safetyNames". Because it is a HashMap, iterating it does not follow the order of the puts.
	 */
	public static HashMap<String, String> loadSections() {
		HashMap<String, String> sections = new HashMap<String, String>();
		sections.put("options", "optionNames");
		sections.put("safety", "safetyNames");
		sections.put("comfort", "comfortNames");
		sections.put("other", "otherNames");
		sections.put("condition", "conditionNames");
		return sections;
	}

	/**
	 * For each section it builds a map with three entries per field key: "box"+key, "title"+key
	 * and the bare key, each holding an R.id constant. getIdFromString reads them by joining a
	 * prefix and a key, so every key that any category layout lists must appear here under all
	 * three forms.
	 */
	public static HashMap<String, HashMap<String, Integer>> createIdsMap() {
		HashMap<String, HashMap<String, Integer>> mapIds = new HashMap<String, HashMap<String, Integer>>();
		// Keys 1 to 33 cover the longest "other" array, the one of category 0.
		HashMap<String, Integer> other = new HashMap<String, Integer>();
		other.put("box1", R.id.other_box_1);
		other.put("title1", R.id.other_title_1);
		other.put("1", R.id.other_1);
		other.put("box2", R.id.other_box_2);
		other.put("title2", R.id.other_title_2);
		other.put("2", R.id.other_2);
		other.put("box3", R.id.other_box_3);
		other.put("title3", R.id.other_title_3);
		other.put("3", R.id.other_3);
		other.put("box4", R.id.other_box_4);
		other.put("title4", R.id.other_title_4);
		other.put("4", R.id.other_4);
		other.put("box5", R.id.other_box_5);
		other.put("title5", R.id.other_title_5);
		other.put("5", R.id.other_5);
		other.put("box6", R.id.other_box_6);
		other.put("title6", R.id.other_title_6);
		other.put("6", R.id.other_6);
		other.put("box7", R.id.other_box_7);
		other.put("title7", R.id.other_title_7);
		other.put("7", R.id.other_7);
		other.put("box8", R.id.other_box_8);
		other.put("title8", R.id.other_title_8);
		other.put("8", R.id.other_8);
		other.put("box9", R.id.other_box_9);
		other.put("title9", R.id.other_title_9);
		other.put("9", R.id.other_9);
		other.put("box10", R.id.other_box_10);
		other.put("title10", R.id.other_title_10);
		other.put("10", R.id.other_10);
		other.put("box11", R.id.other_box_11);
		other.put("title11", R.id.other_title_11);
		other.put("11", R.id.other_11);
		other.put("box12", R.id.other_box_12);
		other.put("title12", R.id.other_title_12);
		other.put("12", R.id.other_12);
		other.put("box13", R.id.other_box_13);
		other.put("title13", R.id.other_title_13);
		other.put("13", R.id.other_13);
		other.put("box14", R.id.other_box_14);
		other.put("title14", R.id.other_title_14);
		other.put("14", R.id.other_14);
		other.put("box15", R.id.other_box_15);
		other.put("title15", R.id.other_title_15);
		other.put("15", R.id.other_15);
		other.put("box16", R.id.other_box_16);
		other.put("title16", R.id.other_title_16);
		other.put("16", R.id.other_16);
		other.put("box17", R.id.other_box_17);
		other.put("title17", R.id.other_title_17);
		other.put("17", R.id.other_17);
		other.put("box18", R.id.other_box_18);
		other.put("title18", R.id.other_title_18);
		other.put("18", R.id.other_18);
		other.put("box19", R.id.other_box_19);
		other.put("title19", R.id.other_title_19);
		other.put("19", R.id.other_19);
		other.put("box20", R.id.other_box_20);
		other.put("title20", R.id.other_title_20);
		other.put("20", R.id.other_20);
		other.put("box21", R.id.other_box_21);
		other.put("title21", R.id.other_title_21);
		other.put("21", R.id.other_21);
		other.put("box22", R.id.other_box_22);
		other.put("title22", R.id.other_title_22);
		other.put("22", R.id.other_22);
		other.put("box23", R.id.other_box_23);
		other.put("title23", R.id.other_title_23);
		other.put("23", R.id.other_23);
		other.put("box24", R.id.other_box_24);
		other.put("title24", R.id.other_title_24);
		other.put("24", R.id.other_24);
		other.put("box25", R.id.other_box_25);
		other.put("title25", R.id.other_title_25);
		other.put("25", R.id.other_25);
		other.put("box26", R.id.other_box_26);
		other.put("title26", R.id.other_title_26);
		other.put("26", R.id.other_26);
		other.put("box27", R.id.other_box_27);
		other.put("title27", R.id.other_title_27);
		other.put("27", R.id.other_27);
		other.put("box28", R.id.other_box_28);
		other.put("title28", R.id.other_title_28);
		other.put("28", R.id.other_28);
		other.put("box29", R.id.other_box_29);
		other.put("title29", R.id.other_title_29);
		other.put("29", R.id.other_29);
		other.put("box30", R.id.other_box_30);
		other.put("title30", R.id.other_title_30);
		other.put("30", R.id.other_30);
		other.put("box31", R.id.other_box_31);
		other.put("title31", R.id.other_title_31);
		other.put("31", R.id.other_31);
		other.put("box32", R.id.other_box_32);
		other.put("title32", R.id.other_title_32);
		other.put("32", R.id.other_32);
		other.put("box33", R.id.other_box_33);
		other.put("title33", R.id.other_title_33);
		other.put("33", R.id.other_33);
		mapIds.put("other", other);

		// Covers the car comfort keys, including the four spinner keys, plus 15 and 16, which only
		// the category 3 layout uses.
		HashMap<String, Integer> comfort = new HashMap<String, Integer>();
		comfort.put("boxclima", R.id.comfort_box_clima);
		comfort.put("titleclima", R.id.comfort_title_clima);
		comfort.put("clima", R.id.comfort_clima);
		comfort.put("boxradio", R.id.comfort_box_radio);
		comfort.put("titleradio", R.id.comfort_title_radio);
		comfort.put("radio", R.id.comfort_radio);
		comfort.put("box13", R.id.comfort_box_13);
		comfort.put("title13", R.id.comfort_title_13);
		comfort.put("13", R.id.comfort_13);
		comfort.put("box5", R.id.comfort_box_5);
		comfort.put("title5", R.id.comfort_title_5);
		comfort.put("5", R.id.comfort_5);
		comfort.put("box17", R.id.comfort_box_17);
		comfort.put("title17", R.id.comfort_title_17);
		comfort.put("17", R.id.comfort_17);
		comfort.put("boxwindow", R.id.comfort_box_window);
		comfort.put("titlewindow", R.id.comfort_title_window);
		comfort.put("window", R.id.comfort_window);
		comfort.put("box8", R.id.comfort_box_8);
		comfort.put("title8", R.id.comfort_title_8);
		comfort.put("8", R.id.comfort_8);
		comfort.put("box9", R.id.comfort_box_9);
		comfort.put("title9", R.id.comfort_title_9);
		comfort.put("9", R.id.comfort_9);
		comfort.put("box23", R.id.comfort_box_23);
		comfort.put("title23", R.id.comfort_title_23);
		comfort.put("23", R.id.comfort_23);
		comfort.put("box25", R.id.comfort_box_25);
		comfort.put("title25", R.id.comfort_title_25);
		comfort.put("25", R.id.comfort_25);
		comfort.put("box26", R.id.comfort_box_26);
		comfort.put("title26", R.id.comfort_title_26);
		comfort.put("26", R.id.comfort_26);
		comfort.put("box27", R.id.comfort_box_27);
		comfort.put("title27", R.id.comfort_title_27);
		comfort.put("27", R.id.comfort_27);
		comfort.put("box28", R.id.comfort_box_28);
		comfort.put("title28", R.id.comfort_title_28);
		comfort.put("28", R.id.comfort_28);
		comfort.put("box29", R.id.comfort_box_29);
		comfort.put("title29", R.id.comfort_title_29);
		comfort.put("29", R.id.comfort_29);
		comfort.put("box30", R.id.comfort_box_30);
		comfort.put("title30", R.id.comfort_title_30);
		comfort.put("30", R.id.comfort_30);
		comfort.put("box31", R.id.comfort_box_31);
		comfort.put("title31", R.id.comfort_title_31);
		comfort.put("31", R.id.comfort_31);
		comfort.put("box32", R.id.comfort_box_32);
		comfort.put("title32", R.id.comfort_title_32);
		comfort.put("32", R.id.comfort_32);
		comfort.put("box33", R.id.comfort_box_33);
		comfort.put("title33", R.id.comfort_title_33);
		comfort.put("33", R.id.comfort_33);
		comfort.put("boxlocker", R.id.comfort_box_locker);
		comfort.put("titlelocker", R.id.comfort_title_locker);
		comfort.put("locker", R.id.comfort_locker);
		comfort.put("box15", R.id.comfort_box_15);
		comfort.put("title15", R.id.comfort_title_15);
		comfort.put("15", R.id.comfort_15);
		comfort.put("box16", R.id.comfort_box_16);
		comfort.put("title16", R.id.comfort_title_16);
		comfort.put("16", R.id.comfort_16);
		mapIds.put("comfort", comfort);

		// Covers the car safety keys plus 15 and 16 from the category 3 layout.
		HashMap<String, Integer> safety = new HashMap<String, Integer>();
		safety.put("boxairbag", R.id.safety_box_airbag);
		safety.put("titleairbag", R.id.safety_title_airbag);
		safety.put("airbag", R.id.safety_airbag);
		safety.put("box1", R.id.safety_box_1);
		safety.put("title1", R.id.safety_title_1);
		safety.put("1", R.id.safety_1);
		safety.put("box8", R.id.safety_box_8);
		safety.put("title8", R.id.safety_title_8);
		safety.put("8", R.id.safety_8);
		safety.put("box9", R.id.safety_box_9);
		safety.put("title9", R.id.safety_title_9);
		safety.put("9", R.id.safety_9);
		safety.put("box10", R.id.safety_box_10);
		safety.put("title10", R.id.safety_title_10);
		safety.put("10", R.id.safety_10);
		safety.put("box7", R.id.safety_box_7);
		safety.put("title7", R.id.safety_title_7);
		safety.put("7", R.id.safety_7);
		safety.put("box20", R.id.safety_box_20);
		safety.put("title20", R.id.safety_title_20);
		safety.put("20", R.id.safety_20);
		safety.put("box11", R.id.safety_box_11);
		safety.put("title11", R.id.safety_title_11);
		safety.put("11", R.id.safety_11);
		safety.put("box13", R.id.safety_box_13);
		safety.put("title13", R.id.safety_title_13);
		safety.put("13", R.id.safety_13);
		safety.put("box12", R.id.safety_box_12);
		safety.put("title12", R.id.safety_title_12);
		safety.put("12", R.id.safety_12);
		safety.put("box18", R.id.safety_box_18);
		safety.put("title18", R.id.safety_title_18);
		safety.put("18", R.id.safety_18);
		safety.put("box19", R.id.safety_box_19);
		safety.put("title19", R.id.safety_title_19);
		safety.put("19", R.id.safety_19);
		safety.put("box22", R.id.safety_box_22);
		safety.put("title22", R.id.safety_title_22);
		safety.put("22", R.id.safety_22);
		safety.put("box23", R.id.safety_box_23);
		safety.put("title23", R.id.safety_title_23);
		safety.put("23", R.id.safety_23);
		safety.put("box24", R.id.safety_box_24);
		safety.put("title24", R.id.safety_title_24);
		safety.put("24", R.id.safety_24);
		safety.put("box25", R.id.safety_box_25);
		safety.put("title25", R.id.safety_title_25);
		safety.put("25", R.id.safety_25);
		safety.put("box15", R.id.safety_box_15);
		safety.put("title15", R.id.safety_title_15);
		safety.put("15", R.id.safety_15);
		safety.put("box16", R.id.safety_box_16);
		safety.put("title16", R.id.safety_title_16);
		safety.put("16", R.id.safety_16);
		mapIds.put("safety", safety);

		// Must hold every key used by any category's options array, including "accessories" and
		// "note" for the layouts that list them as options.
		HashMap<String, Integer> options = new HashMap<String, Integer>();
		options.put("boxbrand", R.id.options_box_brand);
		options.put("titlebrand", R.id.options_title_brand);
		options.put("brand", R.id.options_brand);
		options.put("boxmodel", R.id.options_box_model);
		options.put("titlemodel", R.id.options_title_model);
		options.put("model", R.id.options_model);
		options.put("boxplustype", R.id.options_box_plustype);
		options.put("titleplustype", R.id.options_title_plustype);
		options.put("plustype", R.id.options_plustype);
		options.put("boxtype", R.id.options_box_type);
		options.put("titletype", R.id.options_title_type);
		options.put("type", R.id.options_type);
		options.put("boxfuel", R.id.options_box_fuel);
		options.put("titlefuel", R.id.options_title_fuel);
		options.put("fuel", R.id.options_fuel);
		options.put("boxemission", R.id.options_box_emission);
		options.put("titleemission", R.id.options_title_emission);
		options.put("emission", R.id.options_emission);
		options.put("boxdoors", R.id.options_box_doors);
		options.put("titledoors", R.id.options_title_doors);
		options.put("doors", R.id.options_doors);
		options.put("boxpersons", R.id.options_box_persons);
		options.put("titlepersons", R.id.options_title_persons);
		options.put("persons", R.id.options_persons);
		options.put("boxdriveline", R.id.options_box_driveline);
		options.put("titledriveline", R.id.options_title_driveline);
		options.put("driveline", R.id.options_driveline);
		options.put("boxtransmissiontype", R.id.options_box_transmissiontype);
		options.put("titletransmissiontype",
				R.id.options_title_transmissiontype);
		options.put("transmissiontype", R.id.options_transmissiontype);
		options.put("boxvolume", R.id.options_box_volume);
		options.put("titlevolume", R.id.options_title_volume);
		options.put("volume", R.id.options_volume);
		options.put("boxpower", R.id.options_box_power);
		options.put("titlepower", R.id.options_title_power);
		options.put("power", R.id.options_power);
		options.put("boxmodelyear", R.id.options_box_modelyear);
		options.put("titlemodelyear", R.id.options_title_modelyear);
		options.put("modelyear", R.id.options_modelyear);
		options.put("boxmodelmonth", R.id.options_box_modelmonth);
		options.put("titlemodelmonth", R.id.options_title_modelmonth);
		options.put("modelmonth", R.id.options_modelmonth);
		options.put("boxdrivenkm", R.id.options_box_drivenkm);
		options.put("titledrivenkm", R.id.options_title_drivenkm);
		options.put("drivenkm", R.id.options_drivenkm);
		options.put("boxprice", R.id.options_box_price);
		options.put("titleprice", R.id.options_title_price);
		options.put("price", R.id.options_price);
		options.put("box19", R.id.options_box_19);
		options.put("title19", R.id.options_title_19);
		options.put("19", R.id.options_19);
		options.put("box34", R.id.options_box_34);
		options.put("title34", R.id.options_title_34);
		options.put("34", R.id.options_34);
		options.put("box1", R.id.options_box_1);
		options.put("title1", R.id.options_title_1);
		options.put("1", R.id.options_1);
		options.put("box38", R.id.options_box_38);
		options.put("title38", R.id.options_title_38);
		options.put("38", R.id.options_38);

		options.put("boxcolor", R.id.options_box_color);
		options.put("titlecolor", R.id.options_title_color);
		options.put("color", R.id.options_color);

		options.put("boxaccessories", R.id.options_box_accessories);
		options.put("titleaccessories", R.id.options_title_accessories);
		options.put("accessories", R.id.options_accessories);

		options.put("boxnote", R.id.options_box_note);
		options.put("titlenote", R.id.options_title_note);
		options.put("note", R.id.options_note);

		mapIds.put("options", options);

		// Codes match the union of the condition key arrays: the car list includes 29, the
		// category 3 list does not, and both end with "accessories" and "note".
		HashMap<String, Integer> condition = new HashMap<String, Integer>();
		condition.put("box2", R.id.condition_box_2);
		condition.put("title2", R.id.condition_title_2);
		condition.put("2", R.id.condition_2);
		condition.put("box3", R.id.condition_box_3);
		condition.put("title3", R.id.condition_title_3);
		condition.put("3", R.id.condition_3);
		condition.put("box4", R.id.condition_box_4);
		condition.put("title4", R.id.condition_title_4);
		condition.put("4", R.id.condition_4);
		condition.put("box5", R.id.condition_box_5);
		condition.put("title5", R.id.condition_title_5);
		condition.put("5", R.id.condition_5);
		condition.put("box6", R.id.condition_box_6);
		condition.put("title6", R.id.condition_title_6);
		condition.put("6", R.id.condition_6);
		condition.put("box7", R.id.condition_box_7);
		condition.put("title7", R.id.condition_title_7);
		condition.put("7", R.id.condition_7);
		condition.put("box8", R.id.condition_box_8);
		condition.put("title8", R.id.condition_title_8);
		condition.put("8", R.id.condition_8);
		condition.put("box9", R.id.condition_box_9);
		condition.put("title9", R.id.condition_title_9);
		condition.put("9", R.id.condition_9);
		condition.put("box10", R.id.condition_box_10);
		condition.put("title10", R.id.condition_title_10);
		condition.put("10", R.id.condition_10);
		condition.put("box11", R.id.condition_box_11);
		condition.put("title11", R.id.condition_title_11);
		condition.put("11", R.id.condition_11);
		condition.put("box12", R.id.condition_box_12);
		condition.put("title12", R.id.condition_title_12);
		condition.put("12", R.id.condition_12);
		condition.put("box13", R.id.condition_box_13);
		condition.put("title13", R.id.condition_title_13);
		condition.put("13", R.id.condition_13);
		condition.put("box14", R.id.condition_box_14);
		condition.put("title14", R.id.condition_title_14);
		condition.put("14", R.id.condition_14);
		condition.put("box15", R.id.condition_box_15);
		condition.put("title15", R.id.condition_title_15);
		condition.put("15", R.id.condition_15);
		condition.put("box16", R.id.condition_box_16);
		condition.put("title16", R.id.condition_title_16);
		condition.put("16", R.id.condition_16);
		condition.put("box17", R.id.condition_box_17);
		condition.put("title17", R.id.condition_title_17);
		condition.put("17", R.id.condition_17);
		condition.put("box18", R.id.condition_box_18);
		condition.put("title18", R.id.condition_title_18);
		condition.put("18", R.id.condition_18);
		condition.put("box20", R.id.condition_box_20);
		condition.put("title20", R.id.condition_title_20);
		condition.put("20", R.id.condition_20);
		condition.put("box21", R.id.condition_box_21);
		condition.put("title21", R.id.condition_title_21);
		condition.put("21", R.id.condition_21);
		condition.put("box22", R.id.condition_box_22);
		condition.put("title22", R.id.condition_title_22);
		condition.put("22", R.id.condition_22);
		condition.put("box23", R.id.condition_box_23);
		condition.put("title23", R.id.condition_title_23);
		condition.put("23", R.id.condition_23);
		condition.put("box24", R.id.condition_box_24);
		condition.put("title24", R.id.condition_title_24);
		condition.put("24", R.id.condition_24);
		condition.put("box25", R.id.condition_box_25);
		condition.put("title25", R.id.condition_title_25);
		condition.put("25", R.id.condition_25);
		condition.put("box26", R.id.condition_box_26);
		condition.put("title26", R.id.condition_title_26);
		condition.put("26", R.id.condition_26);
		condition.put("box28", R.id.condition_box_28);
		condition.put("title28", R.id.condition_title_28);
		condition.put("28", R.id.condition_28);
		condition.put("box29", R.id.condition_box_29);
		condition.put("title29", R.id.condition_title_29);
		condition.put("29", R.id.condition_29);
		condition.put("box31", R.id.condition_box_31);
		condition.put("title31", R.id.condition_title_31);
		condition.put("31", R.id.condition_31);
		condition.put("box32", R.id.condition_box_32);
		condition.put("title32", R.id.condition_title_32);
		condition.put("32", R.id.condition_32);
		condition.put("box33", R.id.condition_box_33);
		condition.put("title33", R.id.condition_title_33);
		condition.put("33", R.id.condition_33);

		condition.put("boxaccessories", R.id.condition_box_accessories);
		condition.put("titleaccessories", R.id.condition_title_accessories);
		condition.put("accessories", R.id.condition_accessories);
		condition.put("boxnote", R.id.condition_box_note);
		condition.put("titlenote", R.id.condition_title_note);
		condition.put("note", R.id.condition_note);
		mapIds.put("condition", condition);
		return mapIds;
	}

	/**
	 * Keys 1 to 11.
	 */
	public static LinkedHashMap<Integer, String> tyre;

	public static void loadTyre() {
		tyre = new LinkedHashMap<Integer, String>();
		tyre.put(1, "Osobné celoročné");
		tyre.put(2, "Osobné letné");
		tyre.put(3, "Osobné zimné");
		tyre.put(4, "Úžitkové celoročné");
		tyre.put(5, "Úžitkové letné");
		tyre.put(6, "Úžitkové zimné");
		tyre.put(7, "Off-road");
		tyre.put(8, "Nákladné");
		tyre.put(9, "Motocyklové");
		tyre.put(10, "Štvorkolkové");
		tyre.put(11, "Iné");
	}

	/**
	 * Keys skip 11 and 27, so a spinner built from this table never offers them.
	 */
	public static LinkedHashMap<Integer, String> tyrediameter;

	public static void loadTyrediameter() {
		tyrediameter = new LinkedHashMap<Integer, String>();
		tyrediameter.put(8, "8");
		tyrediameter.put(9, "9");
		tyrediameter.put(10, "10");
		tyrediameter.put(12, "12");
		tyrediameter.put(13, "13");
		tyrediameter.put(14, "14");
		tyrediameter.put(15, "15");
		tyrediameter.put(16, "16");
		tyrediameter.put(17, "17");
		tyrediameter.put(18, "18");
		tyrediameter.put(19, "19");
		tyrediameter.put(20, "20");
		tyrediameter.put(21, "21");
		tyrediameter.put(22, "22");
		tyrediameter.put(23, "23");
		tyrediameter.put(24, "24");
		tyrediameter.put(25, "25");
		tyrediameter.put(26, "26");
		tyrediameter.put(28, "28");
	}

	/**
	 * Keys run from 18 to 690 with gaps; key and label are equal.
	 */
	public static LinkedHashMap<Integer, String> tyreprofile;

	public static void loadTyreprofile() {
		tyreprofile = new LinkedHashMap<Integer, String>();
		tyreprofile.put(18, "18");
		tyreprofile.put(19, "19");
		tyreprofile.put(20, "20");
		tyreprofile.put(21, "21");
		tyreprofile.put(22, "22");
		tyreprofile.put(23, "23");
		tyreprofile.put(25, "25");
		tyreprofile.put(26, "26");
		tyreprofile.put(27, "27");
		tyreprofile.put(28, "28");
		tyreprofile.put(30, "30");
		tyreprofile.put(35, "35");
		tyreprofile.put(40, "40");
		tyreprofile.put(45, "45");
		tyreprofile.put(50, "50");
		tyreprofile.put(55, "55");
		tyreprofile.put(60, "60");
		tyreprofile.put(65, "65");
		tyreprofile.put(70, "70");
		tyreprofile.put(75, "75");
		tyreprofile.put(80, "80");
		tyreprofile.put(90, "90");
		tyreprofile.put(100, "100");
		tyreprofile.put(200, "200");
		tyreprofile.put(205, "205");
		tyreprofile.put(210, "210");
		tyreprofile.put(220, "220");
		tyreprofile.put(230, "230");
		tyreprofile.put(240, "240");
		tyreprofile.put(250, "250");
		tyreprofile.put(255, "255");
		tyreprofile.put(270, "270");
		tyreprofile.put(620, "620");
		tyreprofile.put(650, "650");
		tyreprofile.put(660, "660");
		tyreprofile.put(690, "690");
	}

	/**
	 * Keys 6 to 25, then 60 to 355 with gaps; key and label are equal.
	 */
	public static LinkedHashMap<Integer, String> tyrewidth;

	public static void loadTyrewidth() {
		tyrewidth = new LinkedHashMap<Integer, String>();
		tyrewidth.put(6, "6");
		tyrewidth.put(7, "7");
		tyrewidth.put(8, "8");
		tyrewidth.put(9, "9");
		tyrewidth.put(10, "10");
		tyrewidth.put(11, "11");
		tyrewidth.put(12, "12");
		tyrewidth.put(13, "13");
		tyrewidth.put(14, "14");
		tyrewidth.put(15, "15");
		tyrewidth.put(16, "16");
		tyrewidth.put(17, "17");
		tyrewidth.put(18, "18");
		tyrewidth.put(19, "19");
		tyrewidth.put(20, "20");
		tyrewidth.put(21, "21");
		tyrewidth.put(22, "22");
		tyrewidth.put(23, "23");
		tyrewidth.put(24, "24");
		tyrewidth.put(25, "25");
		tyrewidth.put(60, "60");
		tyrewidth.put(70, "70");
		tyrewidth.put(80, "80");
		tyrewidth.put(90, "90");
		tyrewidth.put(100, "100");
		tyrewidth.put(110, "110");
		tyrewidth.put(120, "120");
		tyrewidth.put(125, "125");
		tyrewidth.put(130, "130");
		tyrewidth.put(135, "135");
		tyrewidth.put(145, "145");
		tyrewidth.put(155, "155");
		tyrewidth.put(165, "165");
		tyrewidth.put(175, "175");
		tyrewidth.put(185, "185");
		tyrewidth.put(195, "195");
		tyrewidth.put(205, "205");
		tyrewidth.put(215, "215");
		tyrewidth.put(225, "225");
		tyrewidth.put(235, "235");
		tyrewidth.put(245, "245");
		tyrewidth.put(255, "255");
		tyrewidth.put(265, "265");
		tyrewidth.put(275, "275");
		tyrewidth.put(285, "285");
		tyrewidth.put(295, "295");
		tyrewidth.put(305, "305");
		tyrewidth.put(315, "315");
		tyrewidth.put(325, "325");
		tyrewidth.put(335, "335");
		tyrewidth.put(345, "345");
		tyrewidth.put(355, "355");
	}

	/**
	 * Codes 6 and 7 are comfort codes; getSpinnerInfo maps them to the "window" spinner.
	 */
	public static LinkedHashMap<Integer, String> window;

	public static void loadWindow() {
		window = new LinkedHashMap<Integer, String>();
		window.put(6, "Elektrické predné okná");
		window.put(7, "Elektrické predné a zadné okná");
	}

	public static LinkedHashMap<Integer, String> years;

	/**
	 * Newest year first: with a clock year of Y, keys run Y, Y-1, down to 1960 inclusive, giving
	 * Y-1959 entries in descending order.
	 */
	public static void loadYears() {
		Calendar cal = Calendar.getInstance();
		int thisYear = cal.get(Calendar.YEAR);

		years = new LinkedHashMap<Integer, String>();
		for (int i = thisYear; i >= 1960; i--)
			years.put(i, String.valueOf(i));
	}

	/**
	 * Filled by Initialize from createIdsMap; null before that.
	 */
	public static HashMap<String, HashMap<String, Integer>> idsMap;

	/**
	 * Filled by Initialize from loadSections.
	 */
	public static HashMap<String, String> sections;

	/**
	 * Cache of downloaded plustype maps by category id, created by getPlustypeText on first use
	 * and never cleared.
	 */
	public static LinkedHashMap<Integer, LinkedHashMap<Integer, String>> plusType;

	/**
	 * Joins prefix and key, so prefix "" gives the value id, "box" the box id and "title" the
	 * title id; e.g. ("comfort", "box", "clima") returns R.id.comfort_box_clima. An unknown key
	 * returns null, which is why the result is an Integer; an unknown section throws
	 * NullPointerException because idsMap.get returns null.
	 */
	public static Integer getIdFromString(String category, String prefix,
			String id) {
		return idsMap.get(category).get(prefix + id);
	}

	/**
	 * Maps the five section names to their container ids; any other string leaves the initial -1,
	 * which callers must treat as not found.
	 */
	public static int getBoxIdFromString(String category) {
		int id = -1;
		if (category == "options")
			id = R.id.options;
		else if (category == "safety")
			id = R.id.safety;
		else if (category == "comfort")
			id = R.id.comfort;
		else if (category == "other")
			id = R.id.other;
		else if (category == "condition")
			id = R.id.condition;
		return id;
	}

	/**
	 * Linear reverse lookup in insertion order that returns the key of the first entry whose value
	 * equals the needle, or null when none does; a null needle also gives null, because no value
	 * equals it.
	 */
	public static String getStringKeyFromLinkedHashMap(
			LinkedHashMap<String, String> items, String needle) {
		Set<?> s = items.entrySet();
		Iterator<?> it = s.iterator();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> mp = (Map.Entry<String, String>) it.next();
			if (mp.getValue().equals(needle))
				return mp.getKey();
		}
		return null;
	}

	/**
	 * Reverse lookup for Integer-keyed tables, scanning in insertion order; -1 is returned when
	 * the loop finds nothing, so callers must treat -1 as not found, and no table here uses -1 as
	 * a key.
	 */
	public static int getIntKeyFromLinkedHashMap(
			LinkedHashMap<Integer, String> items, String needle) {
		Set<?> s = items.entrySet();
		Iterator<?> it = s.iterator();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, String> mp = (Map.Entry<Integer, String>) it
					.next();
			if (mp.getValue() == needle)
				return mp.getKey();
		}
		return -1;
	}

	/**
	 * Downloads a category's plustype map once and answers later calls from plusType. It returns
	 * null either when the download or parse failed or when typeID is not in the map. Example: the
	 * first call for category 0 fetches and caches; the next call for category 0 with any typeID
	 * makes no request.
	 */
	public static String getPlustypeText(int catID, int typeID) {

		if (plusType == null)
			plusType = new LinkedHashMap<Integer, LinkedHashMap<Integer, String>>();

		if (!plusType.containsKey(catID)) {
			LinkedHashMap<Integer, String> pt = getPlusTypes(catID);
			// A failed download is not cached, so a later call tries again.
			if (pt == null)
				return null;
			plusType.put(catID, pt);
		}
		return plusType.get(catID).get(typeID);
	}

	/**
	 * A catID of -1 sends an empty "cat=" value instead of a number; any other id is sent as its
	 * decimal text. A null reply from Net.get is passed on as null.
	 */
	public static LinkedHashMap<Integer, String> getBrands(int catID) {
		String cat;
		if (catID == -1)
			cat = "";
		else
			cat = String.valueOf(catID);

		String url = DATA_URL + "&table=brands&cat=" + cat;

		String json = Net.get(url);
		return json == null ? null : getMapFromJson(json, "id", "brand");
	}

	/**
	 * Both ids go into the query as decimal text, e.g. category 0 and brand 7 add
	 * "&table=models&cat=0&brandid=7"; null means the request or the parse failed.
	 */
	public static LinkedHashMap<Integer, String> getModels(int catID, int brandID) {
		String url = DATA_URL + "&table=models&cat=" + catID + "&brandid="
				+ brandID;
		String json = Net.get(url);
		return json == null ? null : getMapFromJson(json, "id", "model");
	}

	/**
	 * Fetches on every call with no caching; getPlustypeText and getJoinedPlusTypes build on it,
	 * and only getPlustypeText keeps the result.
	 */
	public static LinkedHashMap<Integer, String> getPlusTypes(int catID) {
		String url = DATA_URL + "&table=plustype&cat=" + catID;
		String json = Net.get(url);

		return json == null ? null : getMapFromJson(json, "id", "plustype");
	}

	/**
	 * Returns the raw reply without parsing, so the caller parses it and handles null itself.
	 */
	public static String getTypesJson(int modelID) {
		String url = DATA_URL + "&table=types&modelid=" + modelID;
		return Net.get(url);
	}

	/**
	 * Expects a JSON array of objects, each with an int field fKey and a string field fValue, e.g.
	 * [{"id":5,"model":"X"}] with fKey "id" and fValue "model" gives {5:"X"}. Any JSONException,
	 * from malformed text or from a missing or wrong-typed field in any element, discards the
	 * partial map and returns null. A repeated id keeps its first position but takes the later
	 * label.
	 */
	private static LinkedHashMap<Integer, String> getMapFromJson(String json,
			String fKey, String fValue) {
		LinkedHashMap<Integer, String> map = null;
		try {
			map = new LinkedHashMap<Integer, String>();
			JSONArray ja = new JSONArray(json);

			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				map.put(jo.getInt(fKey), jo.getString(fValue));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "Error at getMapFromJson()");
			map = null;
		}

		return map;
	}

	/**
	 * URLEncoder escapes the query, so '&' or '=' typed by the user cannot split it into extra
	 * parameters; spaces become '+'.
	 */
	public static String getSuggestions(String query) {
		String args = "action=search&search=" + URLEncoder.encode(query);
		return Net.post(JSON_URL, args);
	}

	/**
	 * Example: query "a b", page 2, countOnPage 25, order 1 gives
	 * "action=results&search=a+b&countonpage=25&page=2&order=1". Only the query is encoded; the
	 * three ints go in as decimal text.
	 */
	public static String getResultsJson(String query, int page, int countOnPage,
			int order) {
		String args = String.format(
				"action=%s&" + "search=%s&" + "countonpage=%d&" + "page=%d&" + "order=%d",
				"results", URLEncoder.encode(query), countOnPage, page, order);

		return Net.post(JSON_URL, args);
	}

	/**
	 * Same request shape as getExpiredJson, sent with action "records".
	 */
	public static String getActiveJson(int page, int countOnPage, String user) {
		return getActionJson("records", page, countOnPage, user);
	}

	public static String getExpiredJson(int page, int countOnPage, String user) {
		return getActionJson("expired", page, countOnPage, user);
	}

	/**
	 * Sends no user or paging parameters, only the action.
	 */
	public static String getNotepadJson() {
		return Net.post(JSON_URL, "action=watch");
	}

	/**
	 * Page size is always COUNT_ON_PAGE here, unlike getResultsJson and getActionJson, which take
	 * it as an argument.
	 */
	public static String getNewsJson(int page, int catID) {
		String args = String.format("action=%s&" + "page=%d&" + "countonpage=%d&"
				+ "cat=%d", "news", page, COUNT_ON_PAGE, catID);

		return Net.post(JSON_URL, args);
	}

	/**
	 * Shared by the active and expired lists. Example: action "records", page 1, count 25, user "a
	 * b" gives "action=records&page=1&countonpage=25&user=a+b"; user must not be null, because
	 * URLEncoder.encode throws on null.
	 */
	public static String getActionJson(String action, int page, int countOnPage,
			String user) {
		String args = String.format("action=%s&" + "page=%d&" + "countonpage=%d&"
				+ "user=%s", action, page, countOnPage, URLEncoder.encode(user));
		return Net.post(JSON_URL, args);
	}

	/**
	 * The user is encoded before being appended, so any character in a login name reaches the
	 * server intact.
	 */
	public static String getCreditJson(String user) {
		String args = "action=credit&user=" + URLEncoder.encode(user);
		return Net.post(JSON_URL, args);
	}

	/**
	 * The looked-up name goes in the "searchuser" parameter, not "user".
	 */
	public static String getSellerJson(String user) {
		String args = "action=user&searchuser=" + URLEncoder.encode(user);
		return Net.post(JSON_URL, args);
	}

	/**
	 * Order matters: the password is first hashed together with the user name, then user and hash
	 * are packed into credentials, and only that value and the user name are passed to
	 * Net.getWithAuth, so the plain password is never passed on by this method. The raw reply is
	 * returned as is.
	 */
	public static String login(String user, String password) {
		String encoded = LoginManager.hashPassword(user, password);
		String auth = Net.encodeCredentials(user, encoded);
		return Net.getWithAuth(LOGIN_URL, auth, user);
	}

	/**
	 * The id is formatted as a decimal integer and the note is URL-encoded; the note must not be
	 * null, though an empty string is accepted and sends "note=".
	 */
	public static String addToWatch(int id, String note) {
		return Net.post(JSON_URL,
				String.format("action=addtowatch&ids=%d&note=%s", id, URLEncoder.encode(note)));
	}

	public static String delFromWatch(int id) {
		return Net.post(JSON_URL, String.format("action=delfromwatch&ids=%d", id));
	}

	public static String getVideos(int id) {
		return Net.post(JSON_URL, String.format("action=videos&id=%d", id));
	}

	/**
	 * Returns false for ids 4 to 9, 11, 12 and 14 and true for every other id, including ids with
	 * no category at all.
	 */
	public static boolean hasBrand(int categoryID) {
		if (noBrandCategories == null) {
			noBrandCategories = new ArrayList<Integer>();
			noBrandCategories.add(4);
			noBrandCategories.add(5);
			noBrandCategories.add(6);
			noBrandCategories.add(7);
			noBrandCategories.add(8);
			noBrandCategories.add(9);
			noBrandCategories.add(11);
			noBrandCategories.add(12);
			noBrandCategories.add(14);
		}

		return !(noBrandCategories.contains(categoryID));
	}

	/**
	 * Left-pads with zeros to at least six digits and upper-cases, e.g. 0x000080 gives "80", then
	 * "000080"; negative ints, such as the ARGB colour constants, come out as eight digits.
	 */
	public static String colorIntToHex(int integer) {
		String hex = Integer.toHexString(integer);
		while (hex.length() < 6)
			hex = "0" + hex;

		return hex.toUpperCase();
	}

	/**
	 * Sends the argument string unchanged, so the caller must URL-encode every value it puts in.
	 */
	public static String postAction(String args) {
		return Net.post(JSON_URL, args);
	}

	/**
	 * The id is inserted as is, with no encoding.
	 */
	public static String getYoutubeUrl(String videoID) {
		return String.format("http://www.youtube.com/watch?v=%s", videoID);
	}

	/**
	 * Shows the 1-based range of ads on the page, clamped to the total. Example: count 60, page 3
	 * gives start 51 and end 75, clamped to 51-60 of 60. With count 0 both ends clamp to 0, giving
	 * 0-0 of 0. Page numbers start at 1.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned getPagerString(int count, int page) {
		int start = (page - 1) * COUNT_ON_PAGE + 1;
		int end = page * COUNT_ON_PAGE;
		int startAd = Math.min(start, count);
		int endAd = Math.min(end, count);
		Spanned html = Html
				.fromHtml(String
						.format("inzeráty "
								+ "<font color=\"#ffffff\"><b>%d-%d</b></font> z %d",
								startAd, endAd, count));
		return html;
	}

	/**
	 * Turns a single code reported for a section into the spinner key that covers it plus that
	 * code's label. Only safety codes in the airbag table and comfort codes in ac, radio, window
	 * or locker match; the comfort tables are tried in that order and their keys do not overlap,
	 * so at most one matches. Every other section or code, e.g. comfort 13, returns null because
	 * it has its own field.
	 */
	public static SpinnerInfo getSpinnerInfo(String section, Integer itemValue) {
		SpinnerInfo info = null;
		if (section.equals("safety")) {
			if (airbag.containsKey(itemValue)) {
				info = new SpinnerInfo("airbag", airbag.get(itemValue));
			}
		} else if (section.equals("comfort")) {
			if (ac.containsKey(itemValue)) {
				info = new SpinnerInfo("clima", ac.get(itemValue));
			} else if (radio.containsKey(itemValue)) {
				info = new SpinnerInfo("radio", radio.get(itemValue));
			} else if (window.containsKey(itemValue)) {
				info = new SpinnerInfo("window", window.get(itemValue));
			} else if (locker.containsKey(itemValue)) {
				info = new SpinnerInfo("locker", locker.get(itemValue));
			}
		}

		return info;
	}

	/**
	 * Only 12, 13 and 14 give false; every other id, known or not, gives true.
	 */
	public static boolean categoryHasChassis(int catID) {
		if (catID == 12 || catID == 13 || catID == 14)
			return false;
		return true;
	}

	/**
	 * Swaps keys and values in source order. When two keys share a value the later key wins, while
	 * the entry keeps the position of the first occurrence, e.g. {1:"A", 2:"A", 3:"B"} gives
	 * {"A":2, "B":3}.
	 */
	public static <K, V> LinkedHashMap<V, K> reverseMap(
			LinkedHashMap<K, V> source) {
		LinkedHashMap<V, K> target = new LinkedHashMap<V, K>();
		for (Entry<K, V> entry : source.entrySet()) {
			target.put(entry.getValue(), entry.getKey());
		}
		return target;
	}

	/**
	 * Same swap as reverseMap but into a HashMap, so iteration order is not kept; on duplicate
	 * values the key met later in iteration wins.
	 */
	public static <K, V> HashMap<V, K> reverseHashMap(HashMap<K, V> source) {
		HashMap<V, K> target = new HashMap<V, K>();
		for (Entry<K, V> entry : source.entrySet()) {
			target.put(entry.getValue(), entry.getKey());
		}
		return target;
	}

	/**
	 * Sorts entries by label using String natural order, which compares UTF-16 code units, so
	 * accented capitals such as "Š" sort after "Z". The labels must be distinct: with {1:"A",
	 * 2:"A"} the reversed map keeps only 2, so the result is just {2:"A"}.
	 */
	public static LinkedHashMap<Integer, String> sortHashMap(
			LinkedHashMap<Integer, String> in) {

		LinkedHashMap<Integer, String> sorted = new LinkedHashMap<Integer, String>();
		LinkedHashMap<String, Integer> reversedMap = reverseMap(in);
		ArrayList<String> list = new ArrayList<String>(in.values());
		Collections.sort(list);
		for (String key : list) {
			sorted.put(reversedMap.get(key), key);
		}
		return sorted;
	}

	/**
	 * Linear scan that returns on the first hit; an empty array gives false.
	 */
	public static boolean arrayContains(int[] haystack, int needle) {
		for (int i = 0; i < haystack.length; i++) {
			if (haystack[i] == needle)
				return true;
		}
		return false;
	}

	/**
	 * The needle must not be null, since it is the receiver of equals; null entries in the
	 * haystack are fine and just never match.
	 */
	public static boolean arrayContains(String[] haystack, String needle) {
		for (int i = 0; i < haystack.length; i++) {
			if (needle.equals(haystack[i]))
				return true;
		}
		return false;
	}

	/**
	 * Returns the very same array when except is absent, and a new, shorter array otherwise, so
	 * callers must not rely on getting a copy. Example: {3, 5, 3, 7} without 3 becomes {5, 7},
	 * with the order kept.
	 */
	public static int[] arrayExcept(int[] haystack, int except) {
		int[] target = haystack;
		if (arrayContains(haystack, except)) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < haystack.length; i++) {
				if (haystack[i] != except)
					list.add(haystack[i]);
			}
			target = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				target[i] = list.get(i);
			}
		}
		return target;
	}

	/**
	 * Null gives null; a key found in the map gives its value; anything else passes through
	 * unchanged, so an unknown code stays in its original form rather than becoming null.
	 */
	public static String translateThroughMap(String source,
			HashMap<String, String> map) {
		String target = source;
		if (source == null)
			return null;
		if (map.containsKey(source))
			target = map.get(source);
		return target;
	}

	/**
	 * Downloads both maps, then appends only the keys of the second that the first lacks. The
	 * first map's entries keep their order and labels, and a shared key keeps the first map's
	 * label. The returned map is the first download object itself.
	 */
	public static LinkedHashMap<Integer, String> getJoinedPlusTypes(int catIDA,
			int catIDB) {
		LinkedHashMap<Integer, String> a = getPlusTypes(catIDA);
		LinkedHashMap<Integer, String> b = getPlusTypes(catIDB);
		for (Entry<Integer, String> p : b.entrySet()) { // loop through second
														// map
			if (!a.containsKey(p.getKey())) { // check if key is already in the
												// resulting map
				a.put(p.getKey(), p.getValue()); // new key - add to map
			}
		}
		return a;
	}

	/**
	 * Hashes the password with the login the same way login does, then posts the login and the
	 * hash, both URL-encoded, through Net.postBase to a fixed profile address, returning the raw
	 * reply.
	 */
	public static String getPrivacyProfileLink(String login, String password) {
		String encoded = LoginManager.hashPassword(login, password);
		String arguments = "user=" + URLEncoder.encode(login) + "&password="
				+ URLEncoder.encode(encoded);
		String result = Net.postBase(
				"https://www.carmarket.example/m/json_v2/user/profilelink_general",
				arguments);
		return result;
	}

	/**
	 * The agreed flag is sent only when true; for false the parameter is left out entirely rather
	 * than sent as 0, so the server sees the two calls as different requests.
	 */
	public static String callPrivacyNeeded(String user, boolean agreed) {
		String arguments = "user=" + URLEncoder.encode(user);
		if (agreed)
			arguments += "&agreed=1";
		String result = Net
				.postBase(
						"https://www.carmarket.example/m/json_v2/user/gdpr_general",
						arguments);
		return result;
	}

}
