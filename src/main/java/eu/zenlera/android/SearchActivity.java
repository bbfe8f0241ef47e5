/*
 * Runs a search screen where typing fetches suggestions in the background and shows them as a
 * dropdown, while a sliding panel builds an advanced query from per-row choice dialogs. Every
 * search path, whether Enter, the keyboard search action, the search button, a tapped suggestion
 * or the advanced search button, records the query in SearchStackManager before opening
 * ResultsActivity. Advanced choices live in one AdvancedSearch object, which returned suggestions
 * also prefill. Row dialogs share the fields item, info, advDialog, wheel1 and wheel2 with their
 * listeners and with fillWheelTask, so only one dialog's state is tracked at a time. After each
 * change of choices, setAdvancedButtonAlphas redraws every row's label and fading.
 */
package eu.zenlera.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.CategoryInfo;
import eu.zenlera.android.api.SearchStackManager;
import eu.zenlera.android.api.Suggestion;
import eu.zenlera.android.api.SuggestionsResults;
import eu.zenlera.android.api.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.miscwidgets.widget.Panel;

public class SearchActivity extends TrackedListActivity {
    /**
     * Debounce delay in milliseconds before the second wheel is reloaded after the first wheel
     * moves.
     */
    private static final long SELECT_DELAY = 500L;
    private Panel panel;
    /** The search box itself. */
    private AutoCompleteTextView edit;
    /** Work variable to hold search what you type. */
    private List<Suggestion> suggestions;
    /** Adapter to show everything above. */
    private SearchAdapter adapter;
    /** Search assistant. */
    private SuggestionsTask task;
    /** Store recent searches. */
    private SearchStackManager manager;
    
    /** Advanced search data. */
    private AdvancedSearch advancedSearch;
    /**
     * Shared by every delete button in the panel; the button's tag names the item to clear, so
     * each button needs a tag that AdvancedSearch.clearItem understands. The row fading is then
     * refreshed.
     */
    private View.OnClickListener clearButtonListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            advancedSearch.clearItem(v.getTag().toString());
            setAdvancedButtonAlphas();
        }
    };
    
    /**
     * Request code for the category chooser; onActivityResult only reacts to results carrying this
     * code.
     */
    int REQUEST_CATEGORIES = 0;
    
    /**
     *  Opens the category chooser for the category row of the advanced search.
     */
    private View.OnClickListener catListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The chooser is a separate activity rather than a wheel dialog, and its answer
            // arrives in onActivityResult.
            Intent categoriesIntent = new Intent(getBaseContext(), CategoriesChooserActivity.class);
            categoriesIntent.putExtra("TARGET", API.TARGET_SEARCH_RESULT);
            startActivityForResult(categoriesIntent, REQUEST_CATEGORIES);
        }        
    };
    
    /**
     * This is a dialog that pops up on clicking on a row in advanced search
     */
    Dialog advDialog;
    
    /**
     * Layout facts for the row whose dialog is open: dropdown count, gravity, and whether the
     * wheels load asynchronously. OK, the wheel listeners and fillWheelTask all read it.
     */
    AdvancedSearch.ItemInfo info;
    
    /**
     * Index of the row whose dialog is open, as given by AdvancedSearch.tagToInt; fillWheelTask
     * reads it on its background thread.
     */
    int item;
    
    /**
     * Shared by the rows other than category. The row's tag is turned into an item index. The
     * "more" row opens a checkbox dialog, and every other row opens a dialog with one or two
     * wheels.
     */
    private View.OnClickListener rowListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.d(API.TAG, "rowListener:" + v.getTag().toString()
                    + "=" + advancedSearch.tagToInt(v.getTag().toString()));
            item = advancedSearch.tagToInt(v.getTag().toString());
            if (item == AdvancedSearch.MORE) {
                // this one is special, shows checkboxes, not spinners

                onMoreClick();
            } else {    
                
                // A category must be chosen before brand and model
                if (item == AdvancedSearch.BRANDMODEL && advancedSearch.catId < 0) {
                    // A negative catId means no category is chosen yet, so the brand wheel has
                    // nothing to load and the dialog is not opened.
                    Utils.showErrorMsg(SearchActivity.this, R.string.you_must_choose_category);
                } else {
                    info = advancedSearch.getInfo(item);
                    
                    // Each click builds a new dialog and overwrites advDialog, so later callbacks
                    // always act on the most recent dialog.
                    advDialog = new Dialog(SearchActivity.this);
                    advDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A dropdown count of 1 selects the one-wheel layout and any other value the
                    // two-wheel layout; later code only looks for wheel2 when the count is 2.
                    if (info.dropdownCount == 1) {
                        advDialog.setContentView(R.layout.dialog_one_spinner);
                    } else {
                        advDialog.setContentView(R.layout.dialog_two_spinners);
                    }
                    advDialog.setCancelable(true);
                    
                    wheel1 = (WheelView) advDialog.findViewById(R.id.wheel1);
                    wheel1.addClickingListener(wheelClickListener);
                    
                    // Clears the second wheel left over from an earlier dialog, so the REGION
                    // listener and the OK handler never see a stale view before it is looked up
                    // again.
                    wheel2 = null;
                    // Rows that depend on the category load their first wheel off the UI thread;
                    // the others are filled right away from AdvancedSearch maps.
                    if (info.hasCatId) {
                        fillWheelTask  task = new fillWheelTask(wheel1); 
                        task.execute();
                    }  else {
                        LinkedHashMap <Integer, String> map = advancedSearch.getFirstMap(item, advancedSearch.catId);
                        wheel1.setViewAdapter(getWheelAdapterFromMap(map, info.centerGravity));
                        // Each wheel's tag holds the id-to-text map its adapter was built from;
                        // getIdFromWheel reads it back to turn the shown text into an id.
                        wheel1.setTag(map);
                        
                        // In case of Region we need to reload whole second wheel
                        if (item == AdvancedSearch.REGION) {
                            // The listener reads the field wheel2, which is assigned further down
                            // before the dialog is shown, so it is set by the time the user moves
                            // the wheel.
                            wheel1.addChangingListener(new OnWheelChangedListener() {
                                @Override
                                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                    int countryId = getIdFromWheel(wheel1);
                                    LinkedHashMap<Integer, String> mapR = advancedSearch.getRegionMap(countryId);
                                    wheel2.setViewAdapter(getWheelAdapterFromMap(mapR, info.centerGravity));
                                    wheel2.setTag(mapR);
                                }    
                            });
                        }
                    }
                    
                    // Only two-wheel rows look up and fill wheel2; one-wheel rows leave it null,
                    // and the OK handler then skips it because dropdownCount is 1.
                    if (info.dropdownCount == 2) {
                        wheel2 = (WheelView) advDialog.findViewById(R.id.wheel2);
                        wheel2.addClickingListener(wheelClickListener);
                        
                        if (item == AdvancedSearch.REGION) {
                            // Region fills the second wheel right away from the country under
                            // wheel1's current position, and the listener above refills it on each
                            // later change.
                            int countryId = getIdFromWheel(wheel1);
                            LinkedHashMap<Integer, String> mapR = advancedSearch.getRegionMap(countryId);
                            wheel2.setViewAdapter(getWheelAdapterFromMap(mapR, info.centerGravity));
                            wheel2.setTag(mapR);
                        } else {                        
                            // Brand-dependent rows load wheel2 only after wheel1 settles. Each
                            // change goes through the debounce in doAsyncLoadWheel2, so fast
                            // scrolling does not start one load per step.
                            if (info.hasBrandId) {
                                wheel1.addChangingListener(new OnWheelChangedListener() {
                                    @Override
                                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                        doAsyncLoadWheel2(newValue);
                                    }    
                                });
                            } else {
                                // The second map depends only on the stored category and brand
                                // ids, so it can be filled at once.
                                LinkedHashMap <Integer, String> map = advancedSearch.getSecondMap(item,
                                        advancedSearch.catId,
                                        advancedSearch.brandId);
                                wheel2.setViewAdapter(getWheelAdapterFromMap(map, info.centerGravity));
                                wheel2.setTag(map);
                            }
                        }
                    } else {
                        wheel2 = null;
                    }
                    
                    advDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Ids are found by looking up the wheel's shown text in its tagged
                            // map.
                            int firstId = getIdFromWheel(wheel1);
                            String firstText = getStringFromWheel(wheel1);
                            
                            // These defaults stand for "nothing chosen" on the second wheel and
                            // are passed as they are to setChoices.
                            int secondId = 0;
                            String secondText = null;
                            // if nothing is chosen on wheel2 we don't even look at it
                            if (info.dropdownCount == 2
                                    && wheel2.getCurrentItem() != 0) {
                                secondId = getIdFromWheel(wheel2);
                                secondText = getStringFromWheel(wheel2);
                            }
                            advancedSearch.setChoices(item, firstId, secondId, firstText, secondText);
                            
                            setAdvancedButtonAlphas();
                            
                            // Clearing advDialog after dismissal makes any fillWheelTask still
                            // running throw inside its try blocks, where the exception is caught
                            // and printed instead of touching a closed dialog.
                            if (advDialog != null) {
                                advDialog.dismiss();
                            }
                            // A new choice may change the category, which decides which optional
                            // rows are shown.
                            hideUnnecessaryAdvancedItems();
                            advDialog = null;
                        }
                    });
                    advDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            advDialog.dismiss();
                        }
                    });
                    
                    // Widens the dialog to the screen width; this is applied before show, after
                    // the content view is set.
                    advDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    advDialog.show();
                    
                    // Positions are restored here only when neither async flag is set;
                    // fillWheelTask restores the wheel it loads from its own selectedStr after the
                    // data arrives.
                    if (! info.hasCatId && ! info.hasBrandId) {
                        restoreWheelSelection();
                    }
                }
            }
        }
    };
    
    WheelView wheel1;
    WheelView wheel2;
    
    /**
     * A tap on a wheel entry scrolls to it with animation, giving a tap the same effect as a
     * scroll.
     */
    OnWheelClickedListener wheelClickListener = new OnWheelClickedListener() {
        @Override
        public void onItemClicked(WheelView wheel, int itemIndex) {
            wheel.setCurrentItem(itemIndex, true);
        }
    };
    
    /**
     * Created on the UI thread, so the reloader below runs there and can start an AsyncTask.
     */
    private Handler myHandler = new Handler();
    /**
     * Always reloads wheel2 from whatever wheel1 shows when it runs, not from the value that
     * scheduled it.
     */
    Runnable wheel2Reloader = new Runnable(){
        @Override
        public void run() {
            fillWheelTask  task = new fillWheelTask(wheel2);
            task.execute();
        }    
    };

    /**
     * Writes the advanced query's text form into the search box and searches for it. setText fires
     * the TextWatcher, which starts a suggestions task; doSearch then cancels that task right
     * away.
     */
    private View.OnClickListener onAdvancedSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.edit);
            tv.setText( advancedSearch.toString() );
            panel.setOpen(false, true);
            doSearch();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why both calls come
        // first.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.search);
        Utils.attachActionbarListeners(findViewById(android.R.id.content),SearchActivity.this);
        edit = (AutoCompleteTextView) findViewById(R.id.edit);
        
        panel = (Panel) findViewById(R.id.adv_panel);
        panel.setOnPanelListener(new Panel.OnPanelListener() {
            public void onPanelOpened(Panel panel) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
            public void onPanelClosed(Panel panel) {
            }    
        });

        //Setup the adapter.
        suggestions = new ArrayList<Suggestion>(); //empty for the beginning
        // The adapter starts over an empty list; SuggestionsTask later replaces it with a new
        // adapter over each result.
        adapter = new SearchAdapter(this, R.layout.suggestion_row, R.id.text, suggestions);
        edit.setAdapter(adapter);

        // The advanced panel is set up last; initAdvancedSearch creates advancedSearch before
        // setAdvancedButtonAlphas reads it.
        setupEditBox();
        attachListeners();
        initAdvancedSearch();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // While the panel is open, Back only closes it. When it is closed, the case falls
            // through to default, so Back behaves as usual.
            case KeyEvent.KEYCODE_BACK:
                if (panel.isOpen()) {
                    panel.setOpen(false, true);
                    break;
                }
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * A tap on a history row only copies its text into the box; the TextWatcher then asks for
     * suggestions but no search runs.
     */
    private void attachListeners() {
        findViewById(R.id.advanced_search_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setOpen(true, true);
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        // History items click
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<String> adapter = (ArrayAdapter<String>) parent.getAdapter();
                String search = adapter.getItem(position);
                edit.setText(search);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is rebuilt and reloaded on each resume, so searches saved while the results
        // screen was in front appear in the list.
        manager = new SearchStackManager(this);
        manager.load();
        fillListView();
        // Do login in background, we don't care of result
        LoginTask task = new LoginTask(this, null, true);
        task.execute();
    }

    private void setupEditBox() {
        // Each text change, including programmatic setText, goes through getSuggestions.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Whenever line of text changes.
                getSuggestions(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //Ignore
            }

            public void afterTextChanged(Editable s) {
                //Ignore
            }
        });
        
        // A picked suggestion is searched at once under its name and recorded in history, skipping
        // doSearch, so any running suggestion task is not cancelled here.
        edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Suggestion item = (Suggestion) edit.getAdapter().getItem(position);
                manager.push(item.name);
                manager.save();
                startResultsActivity(item.name);
            }
        });
        
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled;
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        
        edit.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled;
                // Only key-down is acted on, so one Enter press starts one search rather than two.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            doSearch();
                            handled = true;
                            break;
                        default:
                            handled = false;
                    }
                } else {
                    handled = false;
                }
                return handled;
            }    
        });
    }

    /**
     * Fill the list with previous searches.
     */
    void fillListView() {
        // manager.searches is read back to front, so its last entry ends up at the top of the
        // list.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.suggestion_row_in_list);
        
        for (int i = manager.searches.size() - 1; i >= 0; i--) {
            adapter1.add(manager.searches.get(i));
        }
        
        setListAdapter(adapter1);
    }

    /**
     * Fetches suggestions for the typed query.
     */
    private class SuggestionsTask extends AsyncTask<String, Integer, SuggestionsResults> {
        /**
         * Holds the query this task was started with; it is set on the background thread.
         */
        public String query;
        
        @Override
        protected SuggestionsResults doInBackground(String ... args) {
            query = args[0];
            // A null reply is logged and passed on as a null result, which onPostExecute ignores,
            // leaving the old dropdown in place.
            String data = API.getSuggestions(query);
            SuggestionsResults result;
            if (data == null) {
                Log.e(API.TAG, "API.getSuggestions returned NULL");
                result = null;
            } else {
                Log.d(API.TAG, data);
                result = SuggestionsResults.createFromJson(data);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            setProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected void onCancelled() {
            // A task replaced by a newer one leaves the indicator to that one.
            if (task == this)
                setProgressBarIndeterminateVisibility(false);
        }

        @Override
        protected void onPostExecute(SuggestionsResults result) {
            // Runs only for tasks that were not cancelled, so only the newest query's results
            // reach the dropdown.
            setProgressBarIndeterminateVisibility(false);
            if (result != null) {
                suggestions = result.suggestions;
                // A new adapter is built over the result list instead of changing the old one, and
                // it replaces the field too.
                adapter = new SearchAdapter(SearchActivity.this, R.layout.suggestion_row, R.id.text, suggestions);
                try {
                    edit.setAdapter(adapter);
                    // Showing the dropdown after the window is gone raises BadTokenException,
                    // which is caught and logged so a late result cannot crash the screen.
                    edit.showDropDown();
                    
                    // Prefill the advanced search from the returned data
                    fillFromHistory(result.what);
                    
                } catch (WindowManager.BadTokenException ex) {
                    Log.e(API.TAG, "BadTokenException @ SearchActivity.onPostExecute()");
                }
            }
        }
    }

    /**
     * An empty query returns early without cancelling, so a task started for earlier text may
     * still finish and show its dropdown.
     */
    private void getSuggestions(String query) {
        if (query.length() == 0) {
            return;
        } // nothing to suggest for an empty query
        // Each keystroke replaces the running task: typing "a" then "b" cancels the task for "a"
        // and starts one for "ab".
        cancelTaskIfRunning();
        task = new SuggestionsTask();
        task.execute(query);
    }

    private void cancelTaskIfRunning() {
        // Pending and running tasks are both cancelled, with interruption allowed; finished tasks
        // are left alone.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * Called if the user wants to search for what he has in the editbar.
     */
    private void doSearch() {
        // Cancelling first keeps a late suggestions result from popping up a dropdown over the
        // screen being left.
        cancelTaskIfRunning();
        // The box text is pushed and searched as typed, with no trimming or empty check.
        String search = edit.getText().toString();
        manager.push(search);
        manager.save();
        startResultsActivity(search);    
    }

    private void startResultsActivity(String name) {
        Intent resultsIntent = new Intent(getBaseContext(), ResultsActivity.class);
        resultsIntent.putExtra(ResultsActivity.QUERY, name);
        // Results always open with order 0.
        resultsIntent.putExtra(ResultsActivity.ORDER, 0);
        startActivity(resultsIntent);
    }

    /**
     * This little adapter holds the Suggests.
     */
    public class SearchAdapter extends ArrayAdapter<Suggestion> {
        private Context context;
        private int resource;

        /**
         * Keeps the context and row layout because getView inflates rows itself instead of relying
         * on the parent's default view.
         */
        public SearchAdapter(Context context, int resource, int textViewResourceId, List<Suggestion> objects) {
            super(context, resource, textViewResourceId, objects);
            this.context = context;
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Suggestion item = getItem(position);

            View v;
            // Recycles convertView when the list offers one and inflates a new row only otherwise.
            if (convertView == null) {
                v = View.inflate(context, resource, null);
            } else {
                v = convertView;
            }
            
            ((TextView) v.findViewById(R.id.text)).setText(item.name);
            ((TextView) v.findViewById(R.id.count)).setText(String.valueOf(item.count));
            
            return v;
        }
    }
    
    /**
     * Init advanced search-related buttons and editors
     */
    private void initAdvancedSearch() {
        // All rows below read from and write to this one object.
        advancedSearch = new AdvancedSearch(this);
        
        // The category row goes through the chooser activity; every other row goes through the
        // wheel or checkbox dialogs.
        findViewById(R.id.row_cat).setOnClickListener(catListener);
        findViewById(R.id.row_brandmodel).setOnClickListener(rowListener);
        findViewById(R.id.row_chassis).setOnClickListener(rowListener);
        findViewById(R.id.row_price).setOnClickListener(rowListener);
        findViewById(R.id.row_power).setOnClickListener(rowListener);
        findViewById(R.id.row_modelyear).setOnClickListener(rowListener);
        findViewById(R.id.row_fuel).setOnClickListener(rowListener);
        findViewById(R.id.row_drivenkm).setOnClickListener(rowListener);
        findViewById(R.id.row_more).setOnClickListener(rowListener);
        findViewById(R.id.row_region).setOnClickListener(rowListener);
        
        // No delete button is wired for the "more" row; its checked options are replaced only
        // through its own dialog.
        findViewById(R.id.button_delete_cat).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_brandmodel).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_chassis).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_price).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_power).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_modelyear).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_fuel).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_drivenkm).setOnClickListener(clearButtonListener);
        findViewById(R.id.button_delete_region).setOnClickListener(clearButtonListener);
        
        // Draws the initial fading before any choice is made.
        setAdvancedButtonAlphas();
        
        findViewById(R.id.advanced_search_button).setOnClickListener(onAdvancedSearchClick);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CATEGORIES) {
            // Any result code other than RESULT_OK is taken as the chosen category id and looked
            // up in API.category for its label; the second id and text are left empty.
            if (resultCode != RESULT_OK) {                    
                int selectedCat = resultCode;
                String catText = API.category.get(selectedCat);
                advancedSearch.setChoices(AdvancedSearch.CATEGORY, selectedCat, 0, catText, null);
                setAdvancedButtonAlphas();

                // The same clean-up as the wheel dialog's OK handler: a new category can change
                // which rows are shown.
                if (advDialog != null) {
                    advDialog.dismiss();
                }
                hideUnnecessaryAdvancedItems();
                advDialog = null;
            }
        }
    }

    private void doAsyncLoadWheel2(int newValue) {
        // Removing the pending run before posting restarts the 500 ms wait. Three wheel changes
        // 200 ms apart lead to one reload, 500 ms after the last change.
        myHandler.removeCallbacks(wheel2Reloader);
        myHandler.postDelayed(wheel2Reloader, SELECT_DELAY);
    }
    
    /**
     * Handle what we have selected when the dialog opens
     */
    private void restoreWheelSelection() {
        // The stored texts of the current item are looked up in the freshly built adapters, so the
        // wheels open on the earlier choice.
        String selectedStr = advancedSearch.getStr1(item);
        if (selectedStr != null) {
            setWheelPosition(selectedStr, wheel1);
        }
        selectedStr = advancedSearch.getStr2(item);
        if (wheel2 != null && selectedStr != null) {
            setWheelPosition(selectedStr, wheel2);
        }
    }
    /**
     * The wheel is assumed to hold an ArrayWheelAdapter, as every adapter set in this class is;
     * the position is found by text and set without animation.
     */
    private void setWheelPosition(String string, WheelView wheel) {
        @SuppressWarnings("unchecked")
        ArrayWheelAdapter<String> adapter = (ArrayWheelAdapter<String>)wheel.getViewAdapter();
        int pos = adapter.getPosition(string);
        wheel.setCurrentItem(pos, false);
    }

    private void hideUnnecessaryAdvancedItems() {
        // Maps category option names to the optional rows they unlock; price, region, category and
        // "more" are not in the map and stay visible.
        HashMap<String, Integer> rowMapping = new HashMap<String, Integer>();

        rowMapping.put("brand"     , R.id.row_brandmodel);
        rowMapping.put("plustype"  , R.id.row_chassis);
        rowMapping.put("power"     , R.id.row_power);
        rowMapping.put("modelyear" , R.id.row_modelyear);
        rowMapping.put("fuel"      , R.id.row_fuel);
        rowMapping.put("drivenkm"  , R.id.row_drivenkm);
        
        // Hide all
        for (Integer item : rowMapping.values()) {
            findViewById(item).setVisibility(View.GONE);
        }
        
        // Make visible those we can set
        CategoryInfo info =  API.categoryInfos.get(advancedSearch.catId);
        try {
            String[] arr = info.items.get("options");
            for (String item : arr) {
                if (rowMapping.containsKey(item)) {
                    findViewById(rowMapping.get(item)).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Do nothing, remains hidden
        }
    }
    
    private void onMoreClick() {
        // Here we want to load list ov options
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_checkboxes);
        
        // The checkbox list is built from the keys of AdvancedSearch.options in their iteration
        // order, so adapter positions match that order.
        String[] items = AdvancedSearch.options.keySet().toArray(new String[0]);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
           R.layout.list_item_multiple_choice, items);
        
        final ListView list = (ListView) dialog.findViewById(R.id.list); 
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);

        // Earlier choices are re-checked by finding each one's position in the adapter.
        for (String selected: advancedSearch.selectedOptions) {
            list.setItemChecked(adapter.getPosition(selected), true);
        }
        
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selection is rebuilt from scratch, so unchecked options drop out.
                advancedSearch.selectedOptions = new ArrayList<String>();
                SparseBooleanArray checkedPositions = list.getCheckedItemPositions();
                // The array can also hold positions that were unchecked, with a false value, so
                // each entry's value is tested, not only its key.
                for (int i = 0; i < checkedPositions.size(); i++) {
                    int key = checkedPositions.keyAt(i);
                    if (key != -1) {
                        boolean checked = checkedPositions.get(key);
                        if (checked) {
                            String str = adapter.getItem(key);
                            advancedSearch.selectedOptions.add(str);
                        }
                    }
                }

                // The "more" row counts as set when at least one option is checked, which drives
                // its fading.
                advancedSearch.selectedItems[AdvancedSearch.MORE] = (advancedSearch.selectedOptions.size() > 0);
                setAdvancedButtonAlphas();                                

                dialog.dismiss();                                    
            }
        });    
        
        dialog.show();
    }
    
    private int getIdFromWheel(WheelView wheel) {
        int id;
        @SuppressWarnings("unchecked")
        ArrayWheelAdapter<String> adapter = (ArrayWheelAdapter<String>) wheel.getViewAdapter();
        
        // A wheel with no adapter yet, for example one still waiting for fillWheelTask, gives -1;
        // the wheel2 loader treats -1 as "nothing to load".
        if (adapter == null) {
            id = -1;
        } else {
            // The id is found through the shown text, so it relies on the tag map holding the map
            // that built this adapter.
            String itemText = adapter.getItemText(wheel.getCurrentItem()).toString();
            @SuppressWarnings("unchecked")
            LinkedHashMap<Integer, String> map = (LinkedHashMap<Integer, String>) wheel.getTag();
            id = API.getIntKeyFromLinkedHashMap(map, itemText); 
        }
        return id;
    }
    
    private String getStringFromWheel(WheelView wheel) {
        @SuppressWarnings("unchecked")
        ArrayWheelAdapter<String> adapter = (ArrayWheelAdapter<String>) wheel.getViewAdapter();
        // null, as no text, while the wheel has not been filled yet.
        if (adapter == null)
            return null;
        // At position 0 this returns the placeholder text, not null.
        String itemText = adapter.getItemText(wheel.getCurrentItem()).toString();
        return itemText;
    }
    
    private ArrayWheelAdapter<String> getWheelAdapterFromMap(LinkedHashMap<Integer, String> map, boolean centerGravity) {
        List<String> tempList = new ArrayList<String>();
        // Position 0 always holds this placeholder, so map entry n sits at wheel position n+1, and
        // a null map still gives a one-entry wheel.
        tempList.add(" Neuvedené");
        if (map != null) {
            for (Object o : map.values()) {
                tempList.add(o.toString());
            }
        }
        
        String[] strValues = tempList.toArray(new String[0]);
        // The row's centerGravity flag picks centred or left-aligned text.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, strValues, centerGravity ? Gravity.CENTER : Gravity.LEFT);
        adapter.setTextSize(18);
        
        return adapter;
    }
    
    /** set alphas of fade-able buttons **/
    private void setAdvancedButtonAlphas() {
        // Refreshes all ten rows, both the label text and the fading, after any change to
        // advancedSearch.
        setOneButtonStuff(R.id.text_cat      ,R.id.icon_cat,       AdvancedSearch.CATEGORY);
        setOneButtonStuff(R.id.text_brandmodel  ,R.id.icon_brandmodel, AdvancedSearch.BRANDMODEL);
        setOneButtonStuff(R.id.text_chassis     ,R.id.icon_chassis,    AdvancedSearch.CHASSIS);
        setOneButtonStuff(R.id.text_price       ,R.id.icon_price,      AdvancedSearch.PRICE);
        setOneButtonStuff(R.id.text_power       ,R.id.icon_power,      AdvancedSearch.POWER);
        setOneButtonStuff(R.id.text_modelyear   ,R.id.icon_modelyear,  AdvancedSearch.MODELYEAR);
        setOneButtonStuff(R.id.text_fuel        ,R.id.icon_fuel,       AdvancedSearch.FUEL);
        setOneButtonStuff(R.id.text_drivenkm    ,R.id.icon_drivenkm,   AdvancedSearch.DRIVENKM);
        setOneButtonStuff(R.id.text_region      ,R.id.icon_region,     AdvancedSearch.REGION);
        setOneButtonStuff(R.id.text_more        ,R.id.icon_more,       AdvancedSearch.MORE);
    }
    // Helper for above, for one button
    private void setOneButtonStuff(int textId, int imageId, int item) {
        boolean visible = advancedSearch.selectedItems[item];
        TextView textView = ((TextView) findViewById(textId));
        // Unset rows use black at about half alpha and an icon alpha of 110 out of 255, while set
        // rows are fully opaque.
        textView.setTextColor(visible ? Color.BLACK : 0x88000000);
        textView.setText(advancedSearch.getText(item));
        ((ImageView) findViewById(imageId)).setAlpha(visible ? 255 : 110);
    }
    
    /**
     * Fill Menu above Edit box using possible future searches
     */
    private void fillFromHistory(JSONObject what) {
        // Applies the "what" object from a suggestions reply to the advanced search, then redraws
        // the rows so the prefilled values show.
        advancedSearch.fillFromHistory(what);
        setAdvancedButtonAlphas();
    }    
    
    /**
     * Loads a wheel's map off the UI thread for rows whose data depends on the category or on the
     * first wheel, with a spinner shown in the dialog while it runs. Which map it fetches depends
     * on whether its wheel is wheel1 or wheel2.
     */
    private class fillWheelTask extends AsyncTask<Integer, Integer, Integer> {
        
        private WheelView wheel;
        private LinkedHashMap<Integer, String> map;
        String selectedStr;
        ImageView spinnerImage;
        
        public fillWheelTask(WheelView wheel) {
            this.wheel = wheel;
        }

        @Override
        protected void onPreExecute() {
            // Failures are caught so a missing dialog or view cannot stop the task; spinnerImage
            // then stays null and onPostExecute's own catch handles that.
            try {
                advDialog.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                
                // Start animation
                spinnerImage = (ImageView) advDialog.findViewById(R.id.spinner); 
                // Spins the image through 350 degrees every 700 ms, repeating until onPostExecute
                // clears it.
                RotateAnimation anim = new RotateAnimation(0.0f, 350.0f ,
                      Animation.RELATIVE_TO_SELF, 0.5f ,
                      Animation.RELATIVE_TO_SELF, 0.5f );
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setDuration(700);
                spinnerImage.startAnimation(anim);
                
                
                // Set this now so no select in meantime
                if (wheel == wheel2) {
                    wheel2.setCurrentItem(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        protected Integer doInBackground(Integer... params) {
            // wheel1 gets the first map for the current row and category. Otherwise wheel2's map
            // depends on the id now shown on wheel1.
            if (wheel == wheel1) {
                map = advancedSearch.getFirstMap(item, advancedSearch.catId);
                selectedStr = advancedSearch.getStr1(item);
                
            } else {
                // load for this specific wheel
                int wheel1Id = getIdFromWheel(wheel1); 
                Log.d(API.TAG, "fill wheel 2; item1=" + wheel1Id);
                // -1 means wheel1 has no adapter, so wheel2 is given only the placeholder.
                if (wheel1Id == -1) {
                    map = null;
                } else {
                    map = advancedSearch.getSecondMap(item, advancedSearch.catId, wheel1Id);
                    if (map != null) {
                        selectedStr = advancedSearch.getStr2(item);
                    }
                }
            }
            // The return value is not used; results travel through the map and selectedStr fields.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A null map still gives a placeholder-only adapter, so the wheel is never left
            // without one; in that case the tag keeps its earlier map.
            if (map != null) {
                wheel.setViewAdapter(getWheelAdapterFromMap(map, info.centerGravity));
                wheel.setTag(map);
                
            } else {
                wheel.setViewAdapter(getWheelAdapterFromMap(null, info.centerGravity));
            }
            
            // Don't want to crash if the dialog was already closed
            try {
                spinnerImage.clearAnimation();
                advDialog.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                
                // The earlier choice is restored only after the new adapter is in place, because
                // setWheelPosition looks the text up in it.
                if (selectedStr != null) {
                    setWheelPosition(selectedStr, wheel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
