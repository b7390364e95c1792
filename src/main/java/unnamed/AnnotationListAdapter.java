/*
 * Feeds a RecyclerView with annotations, either as one flat list (mode 101) or grouped under
 * collapsible group rows (mode 102), filtered by content type. The adapter keeps working copies of
 * the annotations and groups, plus one GroupWrapper per group holding that group's annotations and
 * its expanded flag. Each mutating method updates those lists and then calls refresh, which
 * rebuilds the ListItem rows and hands them to an AsyncListDiffer. The differ works out row
 * changes and the partial-rebind payloads. View holders report taps by row position; these are
 * looked up in the last built items list and passed on to GroupActionListener. Expanded group ids
 * survive recreation through saveExpandedGroups and the Bundle passed to setData.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.Group;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AnnotationListAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements
		GroupViewHolder.Listener,
		AnnotationViewHolder.Listener {
	/**
	 * Bundle key under which saveExpandedGroups stores, and restoreExpandedGroups reads, the uuids
	 * of expanded groups.
	 */
	private static String STATE_KEY_EXPANDED_GROUPS = "STATE_EXPANDED_GROUPS";
	/**
	 * Item callbacks for the differ: areContentsTheSame compares contents, areItemsTheSame compares
	 * identity, getChangePayload builds the partial-rebind payload.
	 */
	private static final androidx.recyclerview.widget.DiffUtil.ItemCallback<ListItem> DIFF_CALLBACK =
			new androidx.recyclerview.widget.DiffUtil.ItemCallback<ListItem>() {
				@Override
				public boolean areContentsTheSame(ListItem oldItem, ListItem newItem) {
					return oldItem.hasSameContent(newItem);
				}

				@Override
				public boolean areItemsTheSame(ListItem oldItem, ListItem newItem) {
					return oldItem.isSameItem(newItem);
				}

				@Override
				public Object getChangePayload(ListItem oldItem, ListItem newItem) {
					return oldItem.getChangePayload(newItem);
				}
			};
	/**
	 * Orders wrappers by their groups, so grouped mode always lists groups in
	 * AnnotationStore.GROUP_COMPARATOR order, whatever order they were added in.
	 */
	private static final Comparator<GroupWrapper> GROUP_COMPARATOR =
			(g1, g2) -> AnnotationStore.GROUP_COMPARATOR.compare(g1.getGroup(), g2.getGroup());
	/**
	 * Holds the list on screen. getItemCount, getItemViewType and both onBindViewHolder overloads
	 * read from it, while the tap handlers index the items field.
	 */
	private final androidx.recyclerview.widget.AsyncListDiffer<ListItem> differ =
			new androidx.recyclerview.widget.AsyncListDiffer<>(this, DIFF_CALLBACK);
	/**
	 * Working copies made by setData. addGroup, removeGroup, removeAnnotation and
	 * updateAnnotationGroups change them in place before rows are rebuilt.
	 */
	private List<AnnotationItem2> annotations = new ArrayList<>(0);
	private List<Group> groups = new ArrayList<>(0);
	/**
	 * One wrapper per group, with that group's annotations and its expanded flag. It is rebuilt
	 * whenever labels change, and expanded flags carry over by uuid. buildItems sorts this list in
	 * place.
	 */
	private List<GroupWrapper> groupWrappers = new ArrayList<>(0);
	private String personalName;
	private GroupActionListener listener;
	/**
	 * Supplies the texts, colors and selected group uuid for rows. Each AnnotationItem copies its
	 * values from it at build time, so a change here only shows after a rebuild.
	 */
	private AnnotationTextProvider packed;
	/**
	 * The list last built. Position-based callbacks and the favorite scans index into this list
	 * rather than into the differ's list.
	 */
	private List<ListItem> items;
	// 101: flat list of annotations, 102: annotations grouped by group
	private int displayMode = 101;
	private AnnotationsFragment.AnnotationFilter filterMode = AnnotationsFragment.AnnotationFilter.ALL;

	public AnnotationListAdapter(final GroupActionListener listener, final AnnotationTextProvider packed) {
		this.listener = listener;
		this.packed = packed;
	}

	/**
	 * Linear search by uuid that returns null when nothing matches; unshareGroup,
	 * updateGroupSharing and findGroup pass that null through or check it.
	 */
	private static Group findGroupByUuid(final List<Group> groups, final String groupUuid) {
		for (Group group : groups) {
			if (Objects.equals(group.getUuid(), groupUuid)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Row callbacks use this to insist that the tapped position holds an annotation row; any other
	 * row type throws.
	 */
	private static AnnotationItem asAnnotationItem(final ListItem item) {
		if (item instanceof AnnotationItem) {
			return (AnnotationItem) item;
		} else {
			throw new IllegalArgumentException("wrong item type at the specified position");
		}
	}

	/**
	 * Joins, in list order, the names of the given groups whose uuid is among the item's labels,
	 * and uses personalName for the personal group. Example: groups [personal P, B, C] and labels
	 * {P, C} give "<personalName>, C".
	 */
	private static CharSequence buildGroupNames(final AnnotationItem2 item, final List<Group> groups, CharSequence personalName) {
		final StringBuilder groupNames = new StringBuilder();
		for (int i = 0; i < groups.size(); i++) {
			final Group group = groups.get(i);
			if (item.getLabels().contains(group.getUuid())) {
				final CharSequence groupName = group.isPersonal()
						? personalName.toString()
						: group.getName();
				groupNames.append(groupName).append(", ");
			}
		}
		// Cuts off the trailing ", ". Math.max keeps an empty builder at length 0, so an item with
		// no matching group gets an empty string.
		CharSequence result = groupNames.subSequence(0, Math.max(0, groupNames.length() - 2));
		return result.toString();
	}

	/**
	 * Turns the current state into display rows. Mode 101 gives annotation rows only. Mode 102
	 * gives, for each group in sorted order, a group row followed, when expanded, by its filtered
	 * annotations or one placeholder row. Any other mode throws.
	 */
	private List<ListItem> buildItems(
			final int mode,
			final AnnotationsFragment.AnnotationFilter filter,
			final List<AnnotationItem2> annotations,
			final List<Group> groups,
			final List<GroupWrapper> groupWrappers) {
		// Sorts the passed list in place. Callers pass the groupWrappers field, so later lookups
		// and state saves see the sorted order.
		Collections.sort(groupWrappers, GROUP_COMPARATOR);
		switch (mode) {
			case 101: {
				// Flat mode: every annotation that passes the filter, compact, showing the names
				// of all its groups and with no owning group uuid.
				return new ArrayList<>(
						buildAnnotationItems(annotations, groups, packed, personalName, filter, mode, null));
			}
			case 102: {
				final List<ListItem> groupedItems = new ArrayList<>();
				// One placeholder text serves every empty expanded group. The flag tells the
				// provider whether a filter other than ALL is hiding entries.
				final CharSequence emptyText = packed.getEmptyText(filter != AnnotationsFragment.AnnotationFilter.ALL);
				for (GroupWrapper wrapper : groupWrappers) {
					final GroupItem groupItem = new GroupItem(
							wrapper.getGroupUuid(),
							wrapper.group.isPersonal(),
							wrapper.formatTitle(personalName),
							wrapper.expanded,
							wrapper.group.isMaster());
					groupedItems.add(groupItem);
					// A collapsed group contributes only its own row.
					if (wrapper.isExpanded()) {
						// Names come from this wrapper's group alone, and the group uuid keeps
						// these rows distinct from the same annotation listed under another group.
						final List<AnnotationItem> annotationItems = AnnotationListAdapter.buildAnnotationItems(
								wrapper.getAnnotations(),
								Collections.singletonList(wrapper.getGroup()),
								packed,
								personalName,
								filter,
								mode,
								groupItem.getGroupUuid());
						// An expanded group left with nothing after filtering gets one HeaderItem
						// keyed by its uuid, so opening it never shows zero rows.
						if (annotationItems.isEmpty()) {
							groupedItems.add(new HeaderItem(wrapper.getGroupUuid(), emptyText));
						} else {
							groupedItems.addAll(annotationItems);
						}
					}
				}
				return groupedItems;
			}
			default: {
				throw new IllegalArgumentException("unsupported display mode");
			}
		}
	}

	/**
	 * Returns a new ArrayList of the uuids of expanded wrappers; saveExpandedGroups relies on that
	 * list type for its cast.
	 */
	private List<String> collectExpandedGroupIds(List<GroupWrapper> groupWrappers) {
		List<String> ids = new ArrayList<>();
		for (GroupWrapper groupWrapper : groupWrappers) {
			if (groupWrapper.isExpanded()) {
				ids.add(groupWrapper.getGroupUuid());
			}
		}
		return ids;
	}

	/**
	 * Keeps only the annotations that pass the filter and preserves their order. Each kept
	 * annotation becomes an AnnotationItem with text from the provider.
	 */
	private static List<AnnotationItem> buildAnnotationItems(
			final List<AnnotationItem2> annotations,
			final List<Group> groups,
			final AnnotationTextProvider packed,
			final CharSequence personalName,
			final AnnotationsFragment.AnnotationFilter filter,
			final int mode,
			final String groupUuid) {
		final List<AnnotationItem> annotationItems = new ArrayList<>(annotations.size());
		for (AnnotationItem2 item : annotations) {
			if (matchesFilter(item, filter)) {
				final CharSequence groupNames = buildGroupNames(item, groups, personalName);
				// The fifth constructor argument receives groupUuid (null in flat mode), which
				// AnnotationItem stores as personalName. compact is true only in mode 101.
				annotationItems.add(new AnnotationItem(item, packed, groupNames,
						mode == 101, groupUuid, item.isVisible()));
			}
		}
		return annotationItems;
	}

	/**
	 * An annotation joins every group whose uuid is among its labels. Labels {A, B} put it in both
	 * wrappers, and an annotation whose labels match no group appears in none.
	 */
	private List<GroupWrapper> buildGroupWrappers(
			final List<AnnotationItem2> annotations,
			final List<Group> groups,
			final List<String> expandedIds) {
		final List<GroupWrapper> wrappers = new ArrayList<>();
		for (Group group : groups) {
			final List<AnnotationItem2> groupAnnotations = new ArrayList<>();
			for (AnnotationItem2 item : annotations) {
				if (containsGroup(item, group)) {
					groupAnnotations.add(item);
				}
			}
			final GroupWrapper wrapper = new GroupWrapper(group, groupAnnotations);
			// Groups missing from expandedIds start collapsed; with an empty list, all groups do.
			wrapper.setExpanded(expandedIds.contains(group.getUuid()));
			wrappers.add(wrapper);
		}
		return wrappers;
	}

	/**
	 * Decides the favorite mark. equals is called on the provider's selected uuid, so that value
	 * must not be null.
	 */
	private boolean isCurrentUserItem(final GroupItem groupItem) {
		return packed.getSelectedGroupUuid()
				.equals(groupItem.getGroupUuid());
	}

	private static boolean containsGroup(final AnnotationItem2 item, final Group group) {
		return item.getLabels().contains(group.getUuid());
	}

	/**
	 * IMAGE, TEXT and AUDIO test for one content type. MARK matches annotations with no contents
	 * at all. An enum value without a case here matches nothing.
	 */
	private static boolean matchesFilter(AnnotationItem2 item, AnnotationsFragment.AnnotationFilter filter) {
		switch (filter) {
			case IMAGE:
				return item.hasContentType(AnnotationContent.ContentType.Image);
			case TEXT:
				return item.hasContentType(AnnotationContent.ContentType.Text);
			case AUDIO:
				return item.hasContentType(AnnotationContent.ContentType.Sound);
			case MARK:
				return item.getContents()
						.isEmpty();
			case ALL:
				return true;
		}
		return false;
	}

	private static GroupItem asGroupItem(final ListItem item) {
		if (item instanceof GroupItem) {
			return (GroupItem) item;
		} else {
			throw new IllegalArgumentException("wrong item type at the specified position");
		}
	}

	/**
	 * A null Bundle or a missing key yields an empty list, so every group starts collapsed.
	 */
	private List<String> restoreExpandedGroups(Bundle savedInstanceState) {
		List<String> expandedGroupIds = savedInstanceState == null
				? null
				: savedInstanceState.getStringArrayList(STATE_KEY_EXPANDED_GROUPS);
		if (expandedGroupIds == null) {
			expandedGroupIds = Collections.emptyList();
		}
		return expandedGroupIds;
	}

	/**
	 * Keeps items in step with the list given to the differ, because tap handlers read items by
	 * position.
	 */
	private void submitItems(List<ListItem> items) {
		this.items = items;
		differ.submitList(items);
	}

	/**
	 * Throws, rather than returning null, when no annotation has that uuid.
	 */
	private AnnotationItem2 findAnnotationByUuid(String annotationUuid) {
		for (AnnotationItem2 annotation : annotations) {
			if (annotationUuid.equals(annotation.getAnnotation().getUuid())) {
				return annotation;
			}
		}
		throw new IllegalArgumentException("Cant find annotation by string uuid");
	}

	/**
	 * Throws when no wrapper has the uuid, so callers can use the result without a null check.
	 */
	private GroupWrapper findGroupWrapper(String groupUuid) {
		for (GroupWrapper wrapper : groupWrappers) {
			if (Objects.equals(wrapper.getGroupUuid(), groupUuid)) {
				return wrapper;
			}
		}
		throw new IllegalArgumentException("Cant find group wrapper by string uuid");
	}

	/**
	 * Reads the differ's current list, which changes only when the differ applies a submitted
	 * list.
	 */
	private ListItem itemAt(int position) {
		return differ.getCurrentList().get(position);
	}

	@Override
	public int getItemCount() {
		return differ.getCurrentList().size();
	}

	/**
	 * Returns the changed Annotation. It returns null without rebuilding when the labels already
	 * hold the same elements. It also returns null, after a rebuild, when no annotation has that
	 * uuid.
	 */
	public Annotation updateAnnotationGroups(String annotationId, List<String> groupUuids) {
		Annotation result = null;
		for (AnnotationItem2 entry : annotations) {
			if (!entry.getAnnotation().getUuid().equals(annotationId)) {
				continue;
			}
			if (CollectionUtils.haveSameElements(entry.getLabels(), groupUuids)) {
				return null;
			}
			result = entry.getAnnotation();
			entry.setLabels(groupUuids);
		}
		// Wrapper membership follows the labels, so the wrappers are rebuilt and each group keeps
		// its expanded flag.
		groupWrappers = buildGroupWrappers(annotations, groups, collectExpandedGroupIds(groupWrappers));
		refresh();
		return result;
	}

	/**
	 * Renames the shared Group object in place and refreshes, so a non-personal group's row gets a
	 * new title that the differ sends as a "title" payload. Returns null when no group matches.
	 */
	public Group renameGroup(String groupUuid, String name) {
		Group found = null;
		for (Group group : groups) {
			if (group != null && group.getUuid().equals(groupUuid)) {
				group.setName(name);
				found = group;
				break;
			}
		}
		refresh();
		return found;
	}

	/**
	 * The position indexes items; the host then confirms the deletion by uuid.
	 */
	@Override
	public void onAnnotationRemoveRequested(int position) {
		final AnnotationItem item = asAnnotationItem(items.get(position));
		listener.confirmDeleteAnnotation(item.getUuid());
	}

	/**
	 * Personal groups cannot be edited, so a request for one throws instead of opening the menu.
	 */
	@Override
	public void onGroupEditRequested(int position, View anchor) {
		final GroupItem item = asGroupItem(items.get(position));
		final GroupWrapper group = findGroupWrapper(item.getGroupUuid());
		if (group.getGroup()
				.isPersonal()) {
			throw new IllegalArgumentException("could not modify group");
		}
		listener.showGroupMenu(group.getGroup(), anchor);
	}

	/**
	 * The cast holds because collectExpandedGroupIds always builds an ArrayList.
	 */
	public void saveExpandedGroups(Bundle outState) {
		outState.putStringArrayList(STATE_KEY_EXPANDED_GROUPS, (ArrayList<String>) collectExpandedGroupIds(groupWrappers));
	}

	/**
	 * Partial bind for group rows only. The keys of the first payload Bundle decide which parts
	 * are redrawn. Each part is read from the current item or the current selection, not from the
	 * values in the bundle. Empty payloads or non-group rows fall back to the full bind through
	 * super.
	 */
	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			int position,
			List<Object> payloads) {
		if (payloads.isEmpty() || getItemViewType(position) != 2) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			final GroupItem item = asGroupItem(itemAt(position));
			final Bundle bundle = (Bundle) payloads.get(0);
			final GroupViewHolder vh = (GroupViewHolder) holder;
			for (String key : bundle.keySet()) {
				switch (key) {
					case "title":
						vh.setTitle(item.getTitle());
						break;
					case "expanded":
						vh.setExpanded(item.expanded);
						break;
					case "favorite":
						vh.setFavorite(isCurrentUserItem(item));
						break;
				}
			}
		}
	}

	/**
	 * The new group starts with no annotations and collapsed. The rebuild happens only in grouped
	 * mode, since only that mode shows group rows.
	 */
	public void addGroup(Group group) {
		groups.add(group);
		groupWrappers.add(new GroupWrapper(group, Collections.emptyList()));
		if (displayMode == 102) {
			refresh();
		}
	}

	/**
	 * Rebuilds only when the filter actually changes.
	 */
	public void setFilter(AnnotationsFragment.AnnotationFilter filter) {
		if (this.filterMode != filter) {
			filterMode = filter;
			refresh();
		}
	}

	/**
	 * Changes the shared Group object without a refresh. Since formatTitle reads the share name
	 * when rows are built, titles reflect this at the next rebuild.
	 */
	public void unshareGroup(String groupUuid) {
		final Group g = findGroupByUuid(groups, groupUuid);
		if (g != null) {
			g.setShared(false);
			g.setShareName(null);
		}
	}

	/**
	 * Replaces all state: it copies the lists, restores expanded groups from the Bundle (null
	 * means none), builds wrappers and rows, and submits them.
	 */
	public void setData(
			List<AnnotationItem2> annotations,
			List<Group> groups,
			String personalName,
			int mode, AnnotationsFragment.AnnotationFilter filter,
			Bundle savedInstanceState) {
		this.personalName = personalName;
		displayMode = mode;
		filterMode = filter;
		this.groups = new ArrayList<>(groups);
		this.annotations = new ArrayList<>(annotations);
		final List<String> expandedGroupIds = restoreExpandedGroups(savedInstanceState);
		this.groupWrappers = buildGroupWrappers(this.annotations, this.groups, expandedGroupIds);
		// Does the same as submitItems: items and the differ receive the same list.
		items = buildItems(displayMode, filterMode, this.annotations, this.groups, this.groupWrappers);
		differ.submitList(items);
	}

	/**
	 * View types match ListItem.getType: 0 is an annotation row, 1 a placeholder header, 2 a group
	 * row.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		switch (viewType) {
			case 0: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_annotation_list_entry, parent, false);
				return new AnnotationViewHolder(view, this);
			}
			case 1: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_annotation_list_header, parent, false);
				return new HeaderViewHolder(view);
			}
			case 2: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_annotation_list_group, parent, false);
				return new GroupViewHolder(view, this);
			}
			default:
				throw new IllegalArgumentException("Unsupported item type.");
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Reads the differ's list, the same one getItemViewType uses, so the item and the holder
		// type agree.
		final ListItem item = itemAt(position);
		switch (getItemViewType(position)) {
			case 0: {
				// Arguments follow AnnotationItem's fields as stored: color holds the provider's
				// item type, and priority holds its background color.
				final AnnotationItem i = asAnnotationItem(item);
				((AnnotationViewHolder) holder).bind(
						i.getDescription(),
						i.getDate(),
						i.getColor(),
						i.getNote(),
						i.getPriority(),
						i.getSubtitle(),
						i.isCompact(),
						i.getGroupNames(),
						i.isEditable());
				break;
			}
			case 1: {
				final HeaderItem h = (HeaderItem) item;
				((HeaderViewHolder) holder).bind(h.getLabel());
				break;
			}
			case 2: {
				final GroupItem g = asGroupItem(item);
				// The third bind flag, !personal, is false only for the personal group, which
				// onGroupEditRequested also refuses to edit.
				final boolean personal = g.isPersonal();
				((GroupViewHolder) holder).bind(
						g.getTitle(),
						g.isExpanded(),
						!personal,
						g.isMaster(),
						isCurrentUserItem(g));
				break;
			}
			default:
				throw new IllegalArgumentException("Unsupported item type.");
		}
	}

	/**
	 * Copies the shared flag and share name onto the adapter's own Group with the same uuid, and
	 * ignores unknown uuids. No refresh follows.
	 */
	public void updateGroupSharing(Group group) {
		Group g = findGroupByUuid(groups, group.getUuid());
		if (g != null) {
			g.setShared(group.isShared());
			g.setShareName(group.getShareName());
		}
	}

	/**
	 * Removes the first annotation with that uuid, if any. The wrappers are then rebuilt so the
	 * annotation leaves every group.
	 */
	public void removeAnnotation(String annotationUuid) {
		for (Iterator<AnnotationItem2> iterator = annotations.iterator(); iterator.hasNext(); ) {
			AnnotationItem2 entry = iterator.next();
			if (entry.getAnnotation()
					.getUuid()
					.equals(annotationUuid)) {
				iterator.remove();
				break;
			}
		}
		groupWrappers = buildGroupWrappers(annotations, groups, collectExpandedGroupIds(groupWrappers));
		refresh();
	}

	/**
	 * Removes the group, strips its uuid from every annotation's labels, drops annotations left
	 * with no labels, and removes its wrapper. It then rebuilds and returns the removed Group, or
	 * null.
	 */
	public Group removeGroup(String groupUuid) {
		Group removedGroup = null;
		for (Iterator<Group> iterator = groups.iterator(); iterator.hasNext(); ) {
			Group group = iterator.next();
			if (Objects.equals(group.getUuid(), groupUuid)) {
				iterator.remove();
				removedGroup = group;
				break;
			}
		}
		// Example: labels [A, B] minus A keeps the annotation under B, while labels [A] minus A
		// drops it from the adapter.
		List<AnnotationItem2> toRemove = new ArrayList<>();
		for (AnnotationItem2 entry : annotations) {
			if (entry.getLabels()
					.remove(groupUuid)) {
				if (entry.getLabels()
						.isEmpty()) {
					toRemove.add(entry);
				}
			}
		}
		annotations.removeAll(toRemove);
		for (Iterator<GroupWrapper> iterator = groupWrappers.iterator(); iterator.hasNext(); ) {
			GroupWrapper wrapper = iterator.next();
			if (Objects.equals(wrapper.getGroupUuid(), groupUuid)) {
				iterator.remove();
				break;
			}
		}
		refresh();
		// After the rebuild, the selected group's row gets a favorite payload, which redraws its
		// mark from the current selection.
		if (displayMode == 102) {
			for (int i = 0; i < items.size(); i++) {
				final ListItem listItem = items.get(i);
				if (listItem instanceof GroupItem && isCurrentUserItem((GroupItem) listItem)) {
					notifyItemChanged(i, GroupItem.favoritePayload(true));
				}
			}
		}
		return removedGroup;
	}

	/**
	 * Finds the first group row in items that matches the selected uuid and sends it a favorite
	 * payload with false; without a match nothing happens.
	 */
	public void clearFirstFavorite() {
		int pos = -1;
		for (int i = 0; i < items.size(); i++) {
			final ListItem item = items.get(i);
			if (item.getType() == 2) {
				GroupItem groupItem = asGroupItem(item);
				if (isCurrentUserItem(groupItem)) {
					pos = i;
					break;
				}
			}
		}
		if (pos >= 0) {
			notifyItemChanged(pos, GroupItem.favoritePayload(false));
		}
	}

	public Group findGroup(String groupUuid) {
		return findGroupByUuid(groups, groupUuid);
	}

	/**
	 * The one path by which state changes reach the screen: it rebuilds every row from the current
	 * mode, filter and lists.
	 */
	public void refresh() {
		submitItems(buildItems(displayMode, filterMode, annotations, groups, groupWrappers));
	}

	/**
	 * Tapping the already selected group does nothing. Otherwise the old mark is redrawn, the host
	 * selects the new group, and this row is redrawn as the favorite.
	 */
	@Override
	public void onGroupShared(int position) {
		final GroupItem item = asGroupItem(items.get(position));
		if (isCurrentUserItem(item)) {
			return;
		}
		// Runs before listener.selectGroup, so its lookup uses the selection as it stood before
		// this tap.
		clearFirstFavorite();
		final GroupWrapper wrapper = findGroupWrapper(item.getGroupUuid());
		final Group group = wrapper.getGroup();
		listener.selectGroup(group);
		notifyItemChanged(position, GroupItem.favoritePayload(true));
	}

	/**
	 * Hands the row's current group uuids and the annotation uuid to the host's picker; the result
	 * returns through updateAnnotationGroups.
	 */
	@Override
	public void onEditGroups(int position) {
		AnnotationItem item = asAnnotationItem(items.get(position));
		listener.showGroupPicker(item.getGroupUuids(), item.getUuid());
	}

	/**
	 * Flips the wrapper's flag and rebuilds. The differ inserts or removes the group's annotation
	 * rows and sends an "expanded" payload to the group row.
	 */
	@Override
	public void onGroupExpandToggled(int position) {
		GroupItem item = asGroupItem(items.get(position));
		GroupWrapper wrapper = findGroupWrapper(item.getGroupUuid());
		wrapper.setExpanded(!(wrapper.expanded));
		refresh();
	}

	/**
	 * Resolves the row to its AnnotationItem2 by uuid, which throws if it is gone, and passes it
	 * to listener.showAnnotation.
	 */
	@Override
	public void onAnnotationDelete(int position) {
		AnnotationItem item = asAnnotationItem(items.get(position));
		AnnotationItem2 entry = findAnnotationByUuid(item.getUuid());
		listener.showAnnotation(entry);
	}

	/**
	 * Resolves the row by uuid like onAnnotationDelete and passes it to
	 * listener.openAnnotationPage.
	 */
	@Override
	public void onAnnotationPublish(int position) {
		AnnotationItem item = asAnnotationItem(items.get(position));
		AnnotationItem2 entry = findAnnotationByUuid(item.getUuid());
		listener.openAnnotationPage(entry);
	}

	@Override
	public int getItemViewType(int position) {
		return itemAt(position).getType();
	}

	/**
	 * Rebuilds only when the mode changes. The mode must be 101 or 102, or buildItems throws.
	 */
	public void setDisplayMode(int mode) {
		if (this.displayMode != mode) {
			this.displayMode = mode;
			refresh();
		}
	}

	/**
	 * Host callbacks for user actions. The adapter calls these and keeps no state of its own for
	 * the dialogs or menus they open.
	 */
	public interface GroupActionListener {
		void confirmDeleteAnnotation(String annotationUuid);

		void confirmDeleteGroup(String uuid);

		void showAnnotation(AnnotationItem2 annotation);

		void showGroupMenu(Group group, View anchor);

		void showGroupPicker(List<String> groupUuids, String annotationUuid);

		void selectGroup(Group group);

		void openAnnotationPage(AnnotationItem2 entry);
	}

	/**
	 * Source of the row texts and colors, which AnnotationItem's constructor reads once per build,
	 * and of the selected group uuid that decides the favorite mark.
	 */
	public interface AnnotationTextProvider {
		CharSequence getCountText(AnnotationItem2 entry);

		CharSequence getAnnotationText(AnnotationItem2 entry);

		CharSequence getEmptyText(boolean filtered);

		CharSequence getDateText(AnnotationItem2 item);

		int getItemType(AnnotationItem2 item);

		CharSequence getPageRangeText(AnnotationItem2 item);

		int getBackgroundColor(AnnotationItem2 item);

		String getSelectedGroupUuid();
	}

	/**
	 * Pairs a group with the annotations labeled with it, plus the expanded flag. buildItems turns
	 * the flag into a GroupItem snapshot.
	 */
	private static class GroupWrapper {
		private final Group group;
		private final List<AnnotationItem2> annotations;
		private boolean expanded;

		GroupWrapper(Group group, List<AnnotationItem2> annotations) {
			this.group = group;
			this.annotations = annotations;
		}

		/**
		 * Personal shows the personal name, master or a group without a share name shows the bare
		 * name, others show "Name (ShareName)".
		 */
		String formatTitle(String personalName) {
			if (group.isPersonal()) {
				return personalName;
			} else if (group.isMaster() || group.getShareName() == null) {
				return group.getName();
			} else {
				return String.format("%s (%s)", group.getName(), group.getShareName());
			}
		}

		public List<AnnotationItem2> getAnnotations() {
			return annotations;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		public Group getGroup() {
			return group;
		}

		String getGroupUuid() {
			return group.getUuid();
		}

		public boolean isExpanded() {
			return expanded;
		}
	}

	/**
	 * Row contract for DiffUtil. It calls hasSameContent and getChangePayload only after
	 * isSameItem returned true, which checks the type first, so the casts there hold.
	 */
	interface ListItem {
		boolean isSameItem(ListItem other);

		boolean hasSameContent(ListItem other);

		Object getChangePayload(ListItem other);

		int getType();
	}

	/**
	 * Immutable snapshot of a group row. A changed title or expanded state yields a new instance
	 * on rebuild, which the differ compares with the old one.
	 */
	private static class GroupItem implements ListItem {
		private final String uuid;
		private final boolean personal;
		private final String title;
		private final boolean expanded;
		private final boolean master;

		GroupItem(
				final String uuid,
				final boolean personal,
				final String title,
				final boolean expanded,
				final boolean master) {
			this.uuid = uuid;
			this.personal = personal;
			this.title = title;
			this.expanded = expanded;
			this.master = master;
		}

		/**
		 * Payload for redrawing only the favorite mark. The partial bind checks only that the key
		 * is present and reads the mark from the current selection.
		 */
		static Bundle favoritePayload(boolean favorite) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("favorite", favorite);
			return bundle;
		}

		@Override
		public int getType() {
			return 2;
		}

		String getGroupUuid() {
			return uuid;
		}

		@Override
		public boolean isSameItem(ListItem other) {
			if (getType() != other.getType()) {
				return false;
			}
			return Objects.equals(getGroupUuid(), ((GroupItem) other).getGroupUuid());
		}

		String getTitle() {
			return title;
		}

		/**
		 * Compares title, expanded and master. Selection is not part of it, so a change of
		 * selection alone is pushed with favoritePayload instead.
		 */
		@Override
		public boolean hasSameContent(ListItem other) {
			GroupItem otherGroup = (GroupItem) other;
			return Objects.equals(getTitle(), otherGroup.title)
					&& isExpanded() == otherGroup.isExpanded()
					&& isMaster() == otherGroup.isMaster();
		}

		/**
		 * The bundle holds only the changed "title" or "expanded" keys, taken from the new item.
		 * If neither changed, for example when only master differs, it returns null and the row
		 * gets a full bind.
		 */
		@Override
		public Object getChangePayload(ListItem other) {
			GroupItem otherGroup = (GroupItem) other;
			Bundle bundle = new Bundle();
			if (!Objects.equals(getTitle(), otherGroup.getTitle())) {
				bundle.putString("title", otherGroup.getTitle());
			}
			if (isExpanded() != otherGroup.isExpanded()) {
				bundle.putBoolean("expanded", otherGroup.isExpanded());
			}
			if (bundle.size() == 0) {
				bundle = null;
			}
			return bundle;
		}

		boolean isExpanded() {
			return expanded;
		}

		boolean isMaster() {
			return master;
		}

		boolean isPersonal() {
			return personal;
		}
	}

	/**
	 * Placeholder row for an expanded group with no matching annotations. The label field holds
	 * the group uuid, which is its identity, and sequence holds the text shown.
	 */
	private static class HeaderItem implements ListItem {
		private final String label;
		private final CharSequence sequence;

		HeaderItem(final String groupUuid, CharSequence sequence) {
			this.label = groupUuid;
			this.sequence = sequence;
		}

		CharSequence getLabel() {
			return sequence;
		}

		@Override
		public boolean isSameItem(ListItem other) {
			if (getType() != other.getType()) {
				return false;
			}
			return Objects.equals(getGroupUuid(), ((HeaderItem) other).getGroupUuid());
		}

		String getGroupUuid() {
			return label;
		}

		@Override
		public boolean hasSameContent(ListItem other) {
			return Objects.equals(getLabel(), ((HeaderItem) other).getLabel());
		}

		/**
		 * Non-group rows always go through a full bind, even when this returns a payload.
		 */
		@Override
		public Object getChangePayload(ListItem other) {
			return PayloadDiffHelper.computePayload(this, other);
		}

		@Override
		public int getType() {
			return 1;
		}
	}

	/**
	 * Immutable snapshot of one annotation row. Its values are copied from the provider at build
	 * time, so hasSameContent can detect changes between rebuilds.
	 */
	private static class AnnotationItem implements ListItem {
		private final String uuid;
		private final CharSequence description;
		final CharSequence date;
		private final int color;
		private final CharSequence note;
		private final int priority;
		private final CharSequence subtitle;
		private final CharSequence groupNames;
		private final List<String> groupUuids;
		private final boolean compact;
		private final String personalName;
		private final boolean editable;

		/**
		 * Field mapping as coded: description comes from getPageRangeText, color from getItemType,
		 * note from getAnnotationText, priority from getBackgroundColor, subtitle from
		 * getCountText. The personalName parameter receives the owning group uuid from
		 * buildAnnotationItems.
		 */
		AnnotationItem(
				final AnnotationItem2 item,
				final AnnotationTextProvider packed,
				final CharSequence groupNames,
				final boolean compact,
				final String personalName,
				final boolean editable) {
			this.uuid = item.getAnnotation()
					.getUuid();
			description = packed.getPageRangeText(item);
			date = packed.getDateText(item);
			color = packed.getItemType(item);
			note = packed.getAnnotationText(item);
			priority = packed.getBackgroundColor(item);
			subtitle = packed.getCountText(item);
			this.groupNames = groupNames;
			groupUuids = item.getLabels();
			this.compact = compact;
			this.personalName = personalName;
			this.editable = editable;
		}

		@Override
		public int getType() {
			return 0;
		}

		String getUuid() {
			return uuid;
		}

		/**
		 * Identity is the annotation uuid plus the stored personalName, which holds the owning
		 * group uuid. The same annotation under groups A and B therefore counts as two items, and
		 * a flat-mode row (null) never matches a grouped row.
		 */
		@Override
		public boolean isSameItem(ListItem other) {
			if (getType() != other.getType()) {
				return false;
			}
			AnnotationItem otherItem = (AnnotationItem) other;
			return Objects.equals(getPersonalName(), otherItem.getPersonalName())
					&& Objects.equals(getUuid(), otherItem.getUuid());
		}

		int getPriority() {
			return priority;
		}

		/**
		 * Covers every value that full bind shows. groupUuids and personalName are left out.
		 */
		@Override
		public boolean hasSameContent(ListItem other) {
			AnnotationItem otherItem = (AnnotationItem) other;
			return Objects.equals(getDescription(), otherItem.getDescription())
					&& Objects.equals(getDate(), otherItem.getDate())
					&& Objects.equals(getColor(), otherItem.getColor())
					&& Objects.equals(getNote(), otherItem.getNote())
					&& Objects.equals(getPriority(), otherItem.getPriority())
					&& Objects.equals(getSubtitle(), otherItem.getSubtitle())
					&& Objects.equals(getGroupNames(), otherItem.getGroupNames())
					&& isCompact() == otherItem.isCompact()
					&& isEditable() == otherItem.isEditable();
		}

		CharSequence getSubtitle() {
			return subtitle;
		}

		@Override
		public Object getChangePayload(ListItem other) {
			return PayloadDiffHelper.computePayload(this, other);
		}

		CharSequence getDate() {
			return date;
		}

		CharSequence getGroupNames() {
			return groupNames;
		}

		List<String> getGroupUuids() {
			return groupUuids;
		}

		int getColor() {
			return color;
		}

		CharSequence getDescription() {
			return description;
		}

		CharSequence getNote() {
			return note;
		}

		String getPersonalName() {
			return personalName;
		}

		boolean isCompact() {
			return compact;
		}

		boolean isEditable() {
			return editable;
		}
	}
}
