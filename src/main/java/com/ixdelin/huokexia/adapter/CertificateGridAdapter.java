/*
 * Feeds a grid of certificate cells, each stacking a bundled drawable under an image fetched from
 * a URL. A cell is inflated only when no recycled view is offered, and its two image views are
 * kept in a holder stored in the view's tag, so getView mostly just rebinds images. The cell count
 * follows the URL list, and each position reads the same index from both lists.
 */
package com.ixdelin.huokexia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseutile.GlideUtils;

import java.util.List;

public class CertificateGridAdapter extends BaseAdapter {
    /**
     * Bundled drawables read by position alongside urls, so this list must hold at least as many
     * entries as urls.
     */
    private List<Integer> resIds;
    private List<String> urls;
    private Context context;

    public CertificateGridAdapter(Context context, List<Integer> resIds, List<String> urls) {
        this.resIds = resIds;
        this.urls = urls;
        this.context=context;
    }

    @Override
    public int getCount() {
        // The URL list alone sets the count. With 3 URLs and 2 resource ids, position 2 has no
        // drawable and resIds.get throws an index error.
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CertificateGridHolder holder;


        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_certificate_gv,parent,false);
            holder=new CertificateGridHolder();
            holder.imageView=convertView.findViewById(R.id.iv_certificate);
            holder.defaultImageView=convertView.findViewById(R.id.iv_default_certificate);
            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups on
            // later calls.
            convertView.setTag(holder);
        }else {
            holder= (CertificateGridHolder) convertView.getTag();
        }

        ImageView defaultImageView=holder.defaultImageView;
        ImageView imageView=holder.imageView;
        // The drawable goes into the lower view and the URL image into the upper one, so the
        // drawable shows until the fetched image covers it.
        GlideUtils.loadResourceImage(context, resIds.get(position),defaultImageView);
        GlideUtils.loadCroppedImage(context, urls.get(position),imageView);


        return convertView;
    }


    private class CertificateGridHolder{
        ImageView imageView;
        ImageView defaultImageView;
    }

}
