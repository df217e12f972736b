/*
 * Binds document and task rows from a movable data cursor into RecyclerView items. Each row shows
 * its number and check state, its type text, date, comment, customer, user and a status badge. The
 * row background is chosen by document type. Setting new data redraws the whole list, and each
 * holder is its own click and long-click handler.
 */
package kz.dalmelia.wmsmobile.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.RVViewHolder;
import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.fragments.MainActivity;

public class DocsCursorAdapter extends RVCursorAdapter<DocsCursorAdapter.DocsViewHolder>
{
    public DocsCursorAdapter(RecyclerView rvList, IMovableData data, int listId, boolean isDragEnabled) {
        super(rvList, data, listId, isDragEnabled);
    }

    public DocsCursorAdapter(RecyclerView rvList, int listId, boolean isDragEnabled) {
        super(rvList, listId, isDragEnabled);
    }

    @Override
    public void setData(IMovableData data)
    {
        super.setData(data);
        // A full refresh is requested because the new data can differ in every row.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public DocsCursorAdapter.DocsViewHolder  onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(listId, parent, false);
        return new DocsCursorAdapter.DocsViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(DocsCursorAdapter.DocsViewHolder holder, IMovableData data)
    {
        // The checkbox is bound in the same branch, so any layout with the task-number view must
        // also contain the checkbox.
        if(holder.tvTNo!=null)
        {
            holder.tvTNo.setText("№" + data.getString("task_no", ""));
            holder.chNo.setChecked(data.getBoolean("checked",false));
        }
        if(holder.tvTType!=null)
            holder.tvTType.setText(data.getString("descr",""));
        if(holder.tvType!=null)
            holder.tvType.setText(MainActivity.getDoctypeText(data.getInt("doc_type")));
        if(holder.tvDate!=null)
            holder.tvDate.setText(data.getDate("doc_date"));
        if(holder.tvLines !=null)
            holder.tvLines.setText(data.getString("lines_cnt",""));
        if(holder.tvComment!=null)
            holder.tvComment.setText(data.getString("comment",""));
        if(holder.tvCustomer!=null)
            holder.tvCustomer.setText(data.getString("customer",""));
        if(holder.tvUser!=null)
            holder.tvUser.setText(data.getString("user",""));
        if(holder.tvStatus!=null)
        {
            // Status 0 shows "T" for tasks and "Н" for other rows on one badge colour. Status 1
            // shows "Р" on a second colour. Any other status leaves the badge as it is.
            if(data.getInt("status")==0)
            {
                if(data.getBoolean("is_task",false))
                    holder.tvStatus.setText("T");
                else
                    holder.tvStatus.setText("Н");
                holder.tvStatus.setBackgroundColor(Color.parseColor("#F98B88"));
            }
            else if(data.getInt("status")==1)
            {
                holder.tvStatus.setText("Р");
                holder.tvStatus.setBackgroundColor(Color.parseColor("#9E7BFF"));
            }
        }
        // Document types 1, 2, 11, 12, 21 and 22 each get their own background; every other type
        // gets the default grey. llDoc is used without a null check, so every row layout must
        // contain it.
        switch (data.getInt("doc_type"))
        {
            case 1:
                holder.llDoc.setBackgroundColor(Color.parseColor("#D0f5cb"));
                break;
            case 2:
                holder.llDoc.setBackgroundColor(Color.parseColor("#D7ddf3"));
                break;
            case 11:
                holder.llDoc.setBackgroundColor(Color.parseColor("#E7f3c7"));
                break;
            case 12:
                holder.llDoc.setBackgroundColor(Color.parseColor("#b8f5f5"));
                break;
            case 21:
                holder.llDoc.setBackgroundColor(Color.parseColor("#D7eef3"));
                break;
            case 22:
                holder.llDoc.setBackgroundColor(Color.parseColor("#F3e8d7"));
                break;
            default:
                holder.llDoc.setBackgroundColor(Color.parseColor("#EEEEEE"));
                break;
        }
    }

    class DocsViewHolder extends RVViewHolder
    {
        final TextView tvTNo, tvTType, tvType, tvDate, tvLines, tvComment, tvCustomer, tvUser, tvStatus;
        final LinearLayout llDoc;
        final CheckBox chNo;
        DocsViewHolder(View view) {
            super(view, DocsCursorAdapter.this);
            // Passing this shows the holder handles both click and long-click events on the whole
            // row.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            chNo = view.findViewById(R.id.ch_doc_no);
            tvTNo = view.findViewById(R.id.tv_task_no);
            tvTType = view.findViewById(R.id.tv_task_type);
            tvType = view.findViewById(R.id.tv_doc_type);
            tvDate = view.findViewById(R.id.tv_doc_date);
            tvLines = null;
            tvComment = view.findViewById(R.id.tv_comment);
            tvCustomer = view.findViewById(R.id.tv_customer);
            tvUser = view.findViewById(R.id.tv_user);
            tvStatus = view.findViewById(R.id.tv_status);
            llDoc = view.findViewById(R.id.ll_doc);
        }
    }
}
