/*
 * Tab 2 of the main screen: the playground list, a header with the phone's sensor count followed
 * by the nine toy cards of ToyInfo. A tap on a card goes through ActionClickListener 3, which
 * starts ToyActivity for a supported toy. Each time the tab resumes, the cards' stats lines are
 * rebound alone (PAYLOAD_CHANGED), so bests made in a toy show on return. Once the list has been
 * laid out, TargetTask 19 hands the view to Haptics.dispatchViewReady, at most once per view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.R;

public class PlaygroundFragment extends BaseFragment {
    public RecyclerView toyList;
    public PlaygroundToolAdapter adapter;
    /**
     * Set by TargetTask 19 when the view-ready dispatch has been made for this view.
     */
    public boolean viewReadyDispatched;

    /**
     * The list shared by this tab and PlaygroundActivity: header and toys in a vertical list, with
     * row taps going to the given target.
     */
    public static PlaygroundToolAdapter bindList(RecyclerView list, ActionTarget target) {
        Context context = list.getContext();
        list.setLayoutManager(new LinearLayoutManager(context));
        PlaygroundToolAdapter toys = new PlaygroundToolAdapter(ToyInfo.describeSensors(context), target);
        toys.items.addAll(ToyInfo.getToys());
        list.setAdapter(toys);
        return toys;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.fragment_playground, group, false);
    }

    @Override
    public final void onViewCreated(View view) {
        toyList = view.findViewById(R.id.playground_list);
        adapter = bindList(toyList, new ActionTarget(this, (byte) 0));
        viewReadyDispatched = false;
    }

    @Override
    public final void onResume() {
        called = true;
        if (adapter == null || !isAdded()) {
            return;
        }
        // Only the toy rows (after the header) carry stats.
        adapter.notifyItemRangeChanged(1, adapter.items.size(), PlaygroundToolAdapter.PAYLOAD_CHANGED);
        Haptics.attach(toyList);
        if (!viewReadyDispatched && !isHidden()) {
            toyList.post(new TargetTask(this, (byte) 19));
        }
    }

    /**
     * The fragment's view; only valid between onViewCreated and onDestroyView.
     */
    public final View requireView() {
        if (rootView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView.");
        }
        return rootView;
    }
}
