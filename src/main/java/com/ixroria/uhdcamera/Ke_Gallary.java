/*
 * Shows the files that FileManager lists as a grid and opens the viewer, Expert_Activity, on the
 * tapped file, passing its position as "pos". The adapter keeps no copy of the list: it asks the
 * FileManager singleton for the count and for each path every time it binds. The viewer can delete
 * files while the grid is hidden, so it only sets FileManager's shared fileDeleted flag, and
 * onResume reloads the grid from that flag. When the viewer comes back with RESULT_OK and a
 * "newPosition" extra, the grid scrolls to that position.
 */
package com.ixroria.uhdcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.uhdcamera.Expert.FileManager;
import com.ixroria.uhdcamera.Expert.GridSpacingItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Grid of the files that FileManager holds, newest first; a tap opens the viewer at that file.
 */
public class Ke_Gallary extends AppCompatActivity {
    /**
     * Sets the number of grid columns, the spacing decoration and the cell height, so these three
     * stay in step.
     */
    private static final int SPAN_COUNT = 3;
    private static final int REQUEST_VIEW = 1;
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // This is 4 dp converted to pixels, for example 8 px at a density of 2.0.
        int spacing = (int) (4 * getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, spacing, true));
        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The viewer only sets the flag; the grid reloads here and clears it.
        if (FileManager.getInstance().fileDeleted) {
            FileManager.getInstance().fileDeleted = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back, a cancelled viewer or a result without data leaves the scroll position as it is.
        // The 0 default applies only when the extra is missing.
        if (requestCode == REQUEST_VIEW && resultCode == RESULT_OK && data != null) {
            recyclerView.scrollToPosition(data.getIntExtra("newPosition", 0));
        }
    }

    class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFF424242);
            // The cell height is the grid's width split across the columns, for example 1080 / 3 =
            // 360 px. The width is MATCH_PARENT, so the cells come out roughly square.
            int size = parent.getWidth() / SPAN_COUNT;
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // wrap the ImageView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // The path serves as the extension test and as the source that ImageLoader loads.
            String path = FileManager.getInstance().getUriForPosition(position);
            // As in the viewer, anything not ending in jpg or png is a video. A recycled cell drops
            // what it showed and any load still running for it.
            if (path.endsWith("jpg") || path.endsWith("png")) {
                imageView.setImageDrawable(null);
                ImageLoader.getInstance().displayImage(path, imageView);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.ic_play);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Ke_Gallary.this, Expert_Activity.class);
                    // The position is read when the tap happens, not when the cell was bound, so
                    // the viewer opens the file now shown in that cell even after the list has
                    // changed. While the adapter is updating, the value can be
                    // RecyclerView.NO_POSITION (-1).
                    intent.putExtra("pos", holder.getAdapterPosition());
                    startActivityForResult(intent, REQUEST_VIEW);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read live, so the grid matches FileManager only after a
            // notifyDataSetChanged, such as the one in onResume.
            return FileManager.getInstance().getFilesCount();
        }
    }
}
