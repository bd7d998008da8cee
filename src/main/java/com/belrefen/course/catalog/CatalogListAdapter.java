/*
 * Renders a flat list of DownloadItem rows by showType: 0 hides the row, 1 is a colored series
 * header, 2 is a chapter row with an expand icon, and 3 is a downloadable lesson. For lesson rows
 * it finds the DownloadManager's DownloadInfo by file name, then by id, and
 * ViewHolder.updateDownloadState maps its state to a button icon and status text. A click on the
 * download button ignores items that already have a GreenDao download record; otherwise it builds
 * a CourseDetail and passes it to CourseDownloadCtrl. The shared currentItem makes the finish
 * event go to the updater once per distinct succeeded item.
 */
package com.belrefen.course.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.text.DecimalFormat;
import java.util.Map;

public class CatalogListAdapter extends BaseListAdapter<DownloadItem> implements View.OnClickListener {

	/**
	 * Indexed by item.getSeriesIndex() for type 1 rows, so both arrays must be filled before such
	 * rows bind and must be long enough for every series index.
	 */
	public int[] bgColors;
	public int[] textColors;
	private Context context;
	private boolean editMode;
	private DownloadManager downloadManager ;
	/**
	 * When true, each updateDownloadState call ends with notifyDataSetChanged, which rebinds every
	 * visible row.
	 */
	private boolean needRefresh;
	/**
	 * The last item seen in the SUCCESS state, kept across all holders; it lets UI_DOWN_FINISH go
	 * out once per item id instead of on every rebind.
	 */
	private DownloadItem currentItem;
	private UiEventListener updater;
	private CourseDownloadCtrl downloadCtrl;
	public CatalogListAdapter(Context context, UiEventListener updater) {
		super();
		this.context=context;
		this.updater=updater;
		downloadManager=DownloadManager.getInstance(context);
		downloadCtrl = new CourseDownloadCtrl(this.context, null);
	}
	
	
	private void showView(View view) {
		// isShown is also false when an ancestor is hidden, and in that case the view is still set
		// VISIBLE.
		if (!view.isShown())
			view.setVisibility(View.VISIBLE);
	}

	private void hideView(View view) {
		view.setVisibility(View.GONE);
	}
	
	private void ensureTitle(ViewHolder holder, DownloadItem item) {
		// The fallback string is written into the item, so it persists for every later bind of
		// that item.
		if (item.getmTitle() == null) {
			item.setmTitle(context.getString(R.string.no_class_list));
		}
	}
	
	
	public class ViewHolder {
		View rootLayout;
		TextView titleText;
		Button downloadButton;
		ImageView expandIcon;//展开图标
		TextView stateText;
		
		public DownloadInfo downloadInfo;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		/**
		 * Set again by getView on each bind; updateDownloadState needs it for its string lookups.
		 */
		Context context;
		/**
		 * 改变下载按钮背景及状态
		 */
		public void updateDownloadState() {
			if (downloadInfo != null) {
				downloadInfo.getFileLength();
				downloadInfo.getProgress();
				
				// Each state picks a status string, formatted with "0" as its argument, and a
				// button background; a state outside these cases leaves the status text empty.
				HttpHandler.State state = downloadInfo.getState();
				showView(downloadButton);
				showView(titleText);
				
				String showState = "";
				
				switch (state) {
				case WAITING:
					showState = context.getString(R.string.download_wating,"0");
					downloadButton.setBackgroundResource(R.drawable.ke_ic_download_waiting);
				break;
				case STARTED:
					showState = context.getString(R.string.download_start,"0");		
					downloadButton.setBackgroundResource(R.drawable.ke_ic_download_pause);
				break;
				case LOADING:
					showState = context.getString(R.string.download_doing,"0");
					downloadButton.setBackgroundResource(R.drawable.ke_ic_download_pause);						
				break;
				case CANCELLED:
					showState = context.getString(R.string.download_pause,"0");;
					downloadButton.setBackgroundResource(R.drawable.ke_ic_download_downloading);
				break;
				case SUCCESS:
					// Reads the item from the button tag, which getView sets before it calls
					// updateDownloadState.
					DownloadItem item = (DownloadItem)downloadButton.getTag();
					downloadButton.setBackgroundResource(R.drawable.ke_ic_download_start);
					showState = item.getmTitle();
					hideView(downloadButton);
					hideView(titleText);
					// On the first success ever, currentItem is stored and the event is sent; the
					// id check below then matches, so no second event goes out. For example, after
					// item 5 succeeds, a success for item 7 sends the event once and stores 7,
					// while rebinding 7 sends nothing.
					if(currentItem == null){
						currentItem = item;						
						updater.update(MyDownFragment.UI_DOWN_FINISH);
						
					}
					if(currentItem.id != item.id){
						updater.update(MyDownFragment.UI_DOWN_FINISH);
						currentItem = item;
					}
				break;
				case FAILURE:
					showState = context.getString(R.string.download_fail,"0");
					downloadButton.setBackgroundResource(R.drawable.ke_ic_download_wrong);
				break;
				}
				
				stateText.setText(showState);
				
				if(needRefresh){
					notifyDataSetChanged();
				}
			}
		}

		
	}
	
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadItem item = getItem(position);
		ViewHolder holder;				
        // A new row inflates the layout, caches its child views in a holder, and stores the holder
        // as the view's tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ke_item_mydownloading, parent, false);
            holder.rootLayout = convertView.findViewById(R.id.gp_root_ch);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);
            holder.downloadButton.setOnClickListener(this);
            holder.expandIcon=(ImageView) convertView.findViewById(R.id.iv_expandState);
            holder.stateText=(TextView) convertView.findViewById(R.id.tv_downstate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.context = context;

        // The tag is how onClick and the SUCCESS branch get back to the row's item.
        if (holder.downloadButton != null)
        	holder.downloadButton.setTag(item);
        
        if(item.isExpand()){
    		holder.expandIcon.setImageResource(R.drawable.ke_ic_expand);
    		
        }else{
        	holder.expandIcon.setImageResource(R.drawable.ke_ic_collapse);
        }
        // Type 0 hides the whole row and binds nothing else, so the title and button keep whatever
        // a previous use of the view left.
        if(item.getShowType()==0){        	
        		holder.rootLayout.setVisibility(View.GONE);	
        		item.getImgUrl();
        		
        }else{
        	// Padding is 5 * density on top and bottom only when density is exactly 2.0, which
        	// gives 10 px. Every other density resets it to zero. Both branches clear the left
        	// indent that a recycled type 2 row may carry.
        	if (AppConfig.density == 2.0f) {
				holder.rootLayout.setPadding(0,
						(int) (5 * AppConfig.density),0,
						(int) (5 * AppConfig.density));
			}else{
				holder.rootLayout.setPadding(0, 0, 0, 0);}
        	holder.rootLayout.setVisibility(View.VISIBLE);	
        	item.getImgUrl();
        
        
        switch(item.getShowType()){
        	case 1:
        		
        		holder.rootLayout.setVisibility(View.VISIBLE);
        		holder.titleText.setVisibility(View.VISIBLE);
        		holder.downloadButton.setVisibility(View.GONE);//隐藏
        		holder.expandIcon.setVisibility(View.GONE);
        		holder.titleText.setTextColor(this.textColors[item.getSeriesIndex()]);
        		holder.rootLayout.setBackgroundColor(this.bgColors[item.getSeriesIndex()]);
        		
                break;
        	case 2:
        		//系列;设置背景、字体颜色
        		if(item.hierarchy==3){
        			holder.rootLayout.setPadding((int) (10 * AppConfig.density), 0, 0, 0);
        		}
        		holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.ke_bg_chapter));
        		holder.titleText.setVisibility(View.VISIBLE);
        		holder.downloadButton.setVisibility(View.GONE);//隐藏
        		holder.expandIcon.setVisibility(View.VISIBLE);
        		holder.titleText.setTextColor(context.getResources().getColor(R.color.gen_txt_tint_content));
        		
        		
        		break;
        	case 3:
        		
        		holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        		if(holder.titleText!=null){
        			holder.titleText.setTextColor(context.getResources().getColor(R.color.gen_txt_title));
        			holder.expandIcon.setVisibility(View.GONE);
        			holder.downloadButton.setVisibility(View.VISIBLE);
        		}
        		break;
        	}
            // For type 3, ensureTitle runs after this setText, so a null title reaches the text
            // view only on the next bind of the item.
            if (holder.titleText != null)
            	holder.titleText.setText(item.getmTitle());
			if(item.getShowType()==3){
				ensureTitle(holder, item);
				Map<String, DownloadInfo> downloadInfoMap = downloadManager.getDownloadInfoMap();
				// The download map is keyed by file name for some entries and by the id as a
				// string for others, so both keys are tried.
				DownloadInfo info = downloadInfoMap.get(item.fileName);
				if(info==null){
				info = downloadInfoMap.get(String.valueOf(item.id));
				}
				holder.downloadButton.setVisibility(View.VISIBLE);
				// Finished items get a button that cannot be clicked and skip the state update.
				if (item.isFinish) {
					holder.downloadButton
							.setClickable(false);
				} else {
					holder.downloadInfo = info;
					holder.downloadButton
							.setClickable(true);
					holder.updateDownloadState();
					// In edit mode the button is hidden after updateDownloadState, which overrides
					// the visibility that the update set.
					if(editMode){
						holder.downloadButton
						.setVisibility(View.GONE);		
					}else{
						holder.downloadButton
						.setVisibility(View.VISIBLE);	
					}
				} 
			}
        }
	        
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		 if (v.getId() == R.id.btn_download) {
                     DownloadItem item = (DownloadItem) v.getTag();
                     if(item==null)return;
                     // 已经要下载的文件，再次点击不处理
                     GDownloadInfo record = GreenDaoUtils.queryDownloadByVid(
                    		 context,item.fileName, item.id);
                     
                     // A stored record means this file is already queued or downloaded, so a
                     // repeat click does nothing.
                     if(record!=null){
                    	 return;
                     }
                     // Copies the item's id, courseId, seriesId and sectionId into the
                     // CourseDetail setters in the order shown; startDownload receives that
                     // object.
                     CourseDetail courseDetail = new CourseDetail();
                     courseDetail.setCourseId(item.id);
             		courseDetail.setLessonCount(item.courseId);
             		courseDetail.setDuration(item.seriesId);
             		courseDetail.setStudentCount(item.sectionId);
                     downloadCtrl.startDownload(updater, courseDetail, null);
         }
	}

}
