/*
 * Feeds the same certificate cell layout as the grid adapter, but the cell count follows the
 * drawable list and URLs are optional, looked up in a map keyed by position. Every bound cell gets
 * its bundled drawable, and a fetched image is layered on top only where the map has an entry for
 * that position. Views are recycled through a holder kept in the view's tag.
 */
package com.ixdelin.huokexia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseutile.GlideUtils;

import java.util.List;
import java.util.Map;

public class CertificateImageAdapter extends BaseAdapter {

    private List<Integer> resIds;
    /**
     * Sparse by design: only positions that have an uploaded image need a key, and keys outside 0
     * to resIds.size()-1 are never read.
     */
    private Map<Integer,String> urls;
    private Context context;

    public CertificateImageAdapter(Context context, List<Integer> resIds, Map<Integer,String> urls) {
        this.urls = urls;
        this.resIds = resIds;
        this.context=context;
    }

    @Override
    public int getCount() {
        // Every drawable gets a cell whether or not a URL exists, so an empty map still shows all
        // default images.
        return resIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the grid adapter, the item is the drawable id, not a URL.
        return resIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       CertificateImageHolder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_certificate_gv,parent,false);
            holder=new CertificateImageHolder();
            holder.imageView=convertView.findViewById(R.id.iv_certificate);
            holder.defaultImageView=convertView.findViewById(R.id.iv_default_certificate);
            convertView.setTag(holder);
        }else {
            // A recycled view arrives with a holder already in its tag, which may still show the
            // previous position's images until rebound below.
            holder= (CertificateImageHolder) convertView.getTag();
        }
        ImageView defaultImageView=holder.defaultImageView;
        final ImageView imageView=holder.imageView;
        GlideUtils.loadResourceImage(context, resIds.get(position),defaultImageView);
        // The map is keyed by position. A position with no entry skips the network load and
        // clears the upper image, which a reused cell may still hold.
        if(urls.containsKey(position)){
            GlideUtils.loadCroppedImage(context,urls.get(position),imageView);
        }else {
            Glide.clear(imageView);
        }

        return convertView;
    }

    private class CertificateImageHolder{
        ImageView imageView;
        ImageView defaultImageView;
    }
}
