/*
 * Shows a list of EntityCard items as rows of a RecyclerView or ViewPager2. onCreateViewHolder
 * inflates entity_item and caches its title and image views in a holder. onBindViewHolder then
 * fills those views from the card at the requested position.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;

import java.util.List;

public class EntityAdapter extends RecyclerView.Adapter<EntityAdapter.EntityViewHolder> {
    Context context;
    /**
     * The list is held by reference and read directly by getItemCount and onBindViewHolder, so its
     * current size bounds the positions that can be bound.
     */
    private List<EntityCard> entities;
    private LayoutInflater inflater;

    EntityAdapter(Context context, List<EntityCard> entities, ViewPager2 viewPager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return this.entities.size();
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        EntityCard wel = this.entities.get(position);
        holder.title.setText(wel.getTitle());
        // getImageResId returns a boxed Integer that is unboxed here, so a null id throws
        // NullPointerException during binding.
        holder.image.setImageDrawable(this.context.getResources().getDrawable(wel.getImageResId().intValue()));
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params of entity_item are resolved.
        return new EntityViewHolder(this.inflater.inflate(R.layout.entity_item, parent, false));
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        /**
         * The views are looked up once per holder, so rebinding a recycled row does not search the
         * view tree again.
         */
        EntityViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.Title);
            this.image = itemView.findViewById(R.id.visual);
        }
    }
}
