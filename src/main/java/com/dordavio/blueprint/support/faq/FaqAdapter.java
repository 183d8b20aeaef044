/*
 * Shows help center articles as rows of titles and reports taps as a stream. onBindViewHolder
 * fills each row from the list given to the constructor. It also wires the row's click to push
 * that Article into a PublishSubject, which callers reach through articles().
 */
package com.dordavio.blueprint.support.faq;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ItemFaqArticleBinding;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;
import com.zendesk.sdk.model.helpcenter.Article;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {
    /**
     * Held as given; the item count and row binding both read it directly.
     */
    private final List<Article> articles;
    private final PublishSubject<Article> articleSubject;

    public FaqAdapter(List<Article> articles) {
        this.articles = articles;
        this.articleSubject = PublishSubject.create();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        ItemFaqArticleBinding binding = DataBindingUtil.inflate(LayoutInflater
                .from(parent.getContext()), R.layout.item_faq_article, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Article article = articles.get(position);
        holder.getBinding().title.setText(article.getTitle());
        // The listener is replaced on every bind, so a recycled row always emits the article at
        // its current position.
        holder.getBinding().getRoot().setOnClickListener(v->articleSubject.onNext(article));
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * A PublishSubject does not replay, so subscribers only see taps made after they subscribe.
     */
    public Observable<Article> articles() {
        return articleSubject;
    }

    class ViewHolder extends BindingViewHolder<ItemFaqArticleBinding> {
        ViewHolder(final ItemFaqArticleBinding binding) {
            super(binding);
        }
    }
}
