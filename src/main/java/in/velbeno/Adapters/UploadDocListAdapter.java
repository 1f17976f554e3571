/*
 * Lists documents picked for upload by file name, with a remove icon on each row. The holder
 * handles clicks on the name and the icon itself, and forwards them with the row's layout position
 * to one OnRemoveClickedListener: a name click goes to onItemClick and an icon click goes to
 * onRemove. The adapter changes nothing in its list on a click.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.DocumentModel;
import in.velbeno.R;

import java.util.List;

public class UploadDocListAdapter extends RecyclerView.Adapter<UploadDocListAdapter.DocListViewHolder>
{
	private Context mContext;
	private List<DocumentModel> fileNames;
	private OnRemoveClickedListener listener;

	public interface OnRemoveClickedListener
	{
		void onItemClick(View view, int position);

		void onRemove(View view, int position);
	}

	public UploadDocListAdapter(Context mContext, List<DocumentModel> fileNames)
	{
		this.mContext = mContext;
		this.fileNames = fileNames;
	}

	@NonNull
	@Override
	public DocListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.upload_doc_item, viewGroup, false);
		return new DocListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull DocListViewHolder docListViewHolder, int i)
	{
		DocumentModel documentModel = fileNames.get(i);
		String url = documentModel.getUrl();
		String name = documentModel.getName();
		// Fall back to the last path segment of the URL when no name is set
		if (name.isEmpty() && url != null)
		{
			// For ".../docs/report.pdf", lastIndexOf finds the final slash and the name becomes
			// "report.pdf"; a URL with no slash gives -1 + 1 = 0, which keeps the whole URL.
			name = url.substring(url.lastIndexOf("/") + 1);
		}
		docListViewHolder.tvFileName.setText(name);
	}

	@Override
	public int getItemCount()
	{
		return fileNames.size();
	}

	public void setOnRemoveClickedListener(final OnRemoveClickedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * This is an inner, non-static class so that it can reach the adapter's listener field.
	 */
	class DocListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{

		ImageView imgRemove;
		TextView tvFileName;

		public DocListViewHolder(@NonNull View itemView)
		{
			super(itemView);
			tvFileName = itemView.findViewById(R.id.tv_file_name);
			imgRemove = itemView.findViewById(R.id.icon_remove);
			imgRemove.setOnClickListener(this);
			tvFileName.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.tv_file_name)
			{
				if (listener != null)
				{
					// getLayoutPosition is read at click time, so it gives the row's position in
					// the current layout rather than the position at bind.
					listener.onItemClick(v, getLayoutPosition());
				}
			}

			if (v.getId() == R.id.icon_remove)
			{
				if (listener != null)
				{
					listener.onRemove(v, getLayoutPosition());
				}
			}

		}
	}
}
