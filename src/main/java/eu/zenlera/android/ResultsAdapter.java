/*
 * Binds search Result objects to rows of a list. Each row is inflated from the layout resource
 * given to the constructor, or reused when Android passes back a recycled view, and is then filled
 * with title, price, date, preview, thumbnail and badges. All thumbnails go through the one
 * ImageManager that the adapter creates, set up with a small spinner drawable and a fallback
 * drawable. Because views are recycled, a valid row resets every background and visibility it
 * touches, so one row's look does not carry over to the next.
 */
package eu.zenlera.android;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Result;
import eu.zenlera.android.api.Utils;
import eu.taltarix.gallery.ImageManager;

import java.util.List;

public class ResultsAdapter extends ArrayAdapter<Result> {
	private Context context;
	private int resource;
    public ImageManager manager;
	public ResultsAdapter(Context context, int resource,
			int textViewResourceId, List<Result> objects) {
		super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        manager = new ImageManager(context, R.drawable.spinner_small, R.drawable.noimg);
	}
	
	/**
	 * ResultsLoadingTask sets this to true right after it builds an adapter.
	 */
	public boolean userAds = false;
	
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
        final Result item = getItem(position);
        View view = convertView;
        if (view == null) {
        	view = View.inflate(context, resource, null);
        }
        // An invalid item is only logged, and the view goes back unfilled. A recycled view
        // therefore keeps whatever the earlier row put in it.
        if (!item.valid)
        	Log.e(API.TAG, "Invalid item!!! id=" + item.id);
        else
        {
	        TextView title = (TextView) view.findViewById(R.id.title);
	        // The title is parsed as HTML, so markup in it shows as styled text rather than as raw
	        // tags.
	        title.setText(Html.fromHtml(item.title));
	        
	        // Only the value 1 gets the gradient. Resource 0 clears the background, so a recycled
	        // row loses an earlier highlight.
	        if (item.highlighted == 1)
	        	view.findViewById(R.id.layout).setBackgroundResource(R.drawable.highlight_gradient);
	        else
	        	view.findViewById(R.id.layout).setBackgroundResource(0);
	        
	        TextView price = (TextView) view.findViewById(R.id.price);	        
	        price.setText(item.getPrice());
	        
	        // Import takes priority over leasing. An item with isImport and isLeasing both true
	        // gets IMPORT_COLOR, and one with neither set gets BLACK_COLOR.
	        if (!item.isImport)
				if (item.isLeasing)
					price.setTextColor(API.LEASING_COLOR);
				else
					price.setTextColor(API.BLACK_COLOR);  
	        else
	        	price.setTextColor(API.IMPORT_COLOR);
	        
	        TextView date = (TextView) view.findViewById(R.id.date);	        
	        date.setText(item.getDateString());
	        
	        TextView preview = (TextView) view.findViewById(R.id.preview);
	        preview.setText(item.previewSk);
	        
        	ImageView imageView = (ImageView) view.findViewById(R.id.image);
        	imageView.setTag(item.getThumbUrl());
            manager.displayImage(item.getThumbUrl(), imageView);

	        // The video badge shows only when the item has at least one video.
	        view.findViewById(R.id.video).setVisibility(item.videos > 0 ? View.VISIBLE : View.GONE);

	        final View sms = view.findViewById(R.id.sms);
	        // The ad id travels in the view's tag, so the click handler reads the id of whatever
	        // row the view shows at click time.
	        sms.setTag(item.id);
	        if (item.needsPayment())
	        {
	        	sms.setVisibility(item.needsPayment() ? View.VISIBLE : View.GONE);
		        sms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is read back as the Integer that was stored above and unboxed.
						int id = (Integer)v.getTag();
						Utils.startSmsIntent(context, id);
					}
				});
	        }
	        else
	        	sms.setVisibility(View.GONE);
        }
        return view;
    }

}
