/*
 * Base list adapter that keeps its own copy of the data and leaves the row layout and binding to
 * subclasses. getView inflates a row only when it has no recycled view carrying a holder tag. It
 * stores a new ViewHolder in the row's tag and passes the position, row and holder to bindView.
 * The holder caches child views by id, so binding the same row again skips findViewById.
 */
package com.norrator.ebabydemo.weekcalendar;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的Adapter。使用ViewHolder减少内存的消耗
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {

	/**
	 * Adapter绑定的内容列表
	 */
	protected List items;
	protected Context context;

	/**
	 * ViewHolderAdapter的入口，子类通过构造函数，将 context与dataObjects传过来
	 */
	protected ViewHolderAdapter(Context context, List<T> dataObjects) {
		this.context = context;
		// The adapter keeps a copy, so later changes to the caller's list do not reach it; a null
		// list becomes an empty one.
		items = dataObjects == null ? new ArrayList<T>()
				: new ArrayList<T>(dataObjects);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, getLayoutId(), null);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		} else {
			// A recycled view with no tag was not built here, so the adapter inflates a fresh row
			// instead of casting the tag.
			if (convertView.getTag() != null) {
				vHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, getLayoutId(), null);
				vHolder = new ViewHolder(convertView);
				convertView.setTag(vHolder);
			}
		}
		return bindView(position, convertView, vHolder);
	}

	/**
	 * 每一项要加载的布局
	 */
	public abstract int getLayoutId();

	/**
	 * 绑定convertView，子类必须重写该方法。
	 */
	public abstract View bindView(int position, View convertView,
			ViewHolderAdapter<T>.ViewHolder holder);

	/**
	 * 封装的ViewHolder
	 */
	public class ViewHolder {

		/**
		 * 缓存ListView中的View
		 */
		private SparseArray<View> views;

		/**
		 * convertView
		 */
		private View itemView;

		public ViewHolder(View itemView) {
			views = new SparseArray<View>();
			this.itemView = itemView;
		}

		/**
		 * 获取view
		 */
		public	 <T extends View> T findView(int id) {
			// Each id is looked up once and then served from the cache. The result is cast to
			// whatever type the caller asks for, so asking for the wrong type fails with
			// ClassCastException at the call site.
			View sonView = views.get(id);
			if (null == sonView) {
				sonView = itemView.findViewById(id);
				views.put(id, sonView);
			}
			return (T) sonView;
		}
	}
}
