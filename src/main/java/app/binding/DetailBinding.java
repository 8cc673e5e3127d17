/*
 * Inflates one detail layout and resolves every required child into a binding object. inflate
 * takes the nested chain of lookups, updating id before each one, so a null at any depth falls
 * through to one exception that names that view. Included sub-layouts are wrapped in their own
 * bindings: a frame, a section and a header panel. Their inner children are checked with separate
 * direct throws. The getters at the end return the same stored views under other names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class DetailBinding
implements ViewBinding {

	public final ImageView avatarView;

	public final ImageView badgeView;

	public final TextView emailText;

	/**
	 * Wraps the frame child found during inflate. That one view serves as both its root frame and
	 * its content frame.
	 */
	public final FrameBinding frameBinding;

	public final RelativeLayout rootView;

	public final ImageView coverView;

	public final ImageView thumbView;

	public final LinearLayout detailsLayout;

	public final TextView timeText;

	public final TextView dateText;

	public final TextView nameText;

	/**
	 * Built in inflate from the panel child and its required image and text children.
	 */
	public final HeaderBinding panelBinding;

	public final TextView statusText;

	public final TextView zipText;

	public final TextView extraText;

	/** The same inflation; with attachToParent the root is then added to parent. */
	public static DetailBinding inflate( LayoutInflater inflater, ViewGroup parent, boolean attachToParent ){
		// Inflation and all lookups finish first, so a missing view throws before anything is
		// added to parent.
		DetailBinding binding = inflate( inflater, parent );
		if ( attachToParent ){
			// parent must be non-null on this path; a null parent with attachToParent true throws
			// NullPointerException.
			parent.addView( binding.getRoot() );
		}
		return binding;
	}

	public static DetailBinding inflate( LayoutInflater inflater, ViewGroup parent ){
		// Passing false makes parent supply only layout parameters; the view is never attached
		// here, and the three-argument inflate attaches it itself.
		View view = inflater.inflate( 2131558528, parent, false );
		// id always holds the id of the view about to be looked up, so the throw after the chain
		// reports the first lookup that returned null.
		int id = 2131361909;
		ImageView avatarView = (ImageView) ViewBindings.findChildViewById( view, 2131361909 );
		if ( avatarView != null ){
			id = 2131361910;
			ImageView coverView = (ImageView) ViewBindings.findChildViewById( view, 2131361910 );
			if ( coverView != null ){
				id = 2131361911;
				ImageView badgeView = (ImageView) ViewBindings.findChildViewById( view, 2131361911 );
				if ( badgeView != null ){
					id = 2131361912;
					ImageView thumbView = (ImageView) ViewBindings.findChildViewById( view, 2131361912 );
					if ( thumbView != null ){
						id = 2131361993;
						TextView nameText = (TextView) ViewBindings.findChildViewById( view, 2131361993 );
						if ( nameText != null ){
							id = 2131362073;
							TextView emailText = (TextView) ViewBindings.findChildViewById( view, 2131362073 );
							if ( emailText != null ){
								id = 2131362151;
								TextView phoneText = (TextView) ViewBindings.findChildViewById( view, 2131362151 );
								if ( phoneText != null ){
									id = 2131362386;
									// viewBinding is reused for each included sub-layout, and for
									// one later child, because each is first found as a plain View
									// and then cast to its layout type.
									View viewBinding = ViewBindings.findChildViewById( view, 2131362386 );
									if ( viewBinding != null ){
										// Same shape as FrameBinding.bind: the found frame is both
										// root and content frame, with kind 1.
										FrameBinding frameBinding = new FrameBinding( FrameLayout.class.cast( viewBinding ),
												(FrameLayout) viewBinding, 1 );
										id = 2131362424;
										TextView addressText = (TextView) ViewBindings.findChildViewById( view, 2131362424 );
										if ( addressText != null ){
											id = 2131362425;
											TextView zipText = (TextView) ViewBindings.findChildViewById( view, 2131362425 );
											if ( zipText != null ){
												id = 2131362496;
												viewBinding = ViewBindings.findChildViewById( view, 2131362496 );
												if ( viewBinding != null ){
													LinearLayout sectionLayout = (LinearLayout) viewBinding;
													// the section layout must contain its own child view
													if ( (TextView) ViewBindings.findChildViewById( viewBinding, 2131362508 ) == null ){
														// Thrown directly because id still names the section
														// itself. Reporting the inner id here names the
														// missing grandchild instead.
														throw new NullPointerException( "Missing required view with ID: ".concat( viewBinding.getResources().getResourceName( 2131362508 ) ) );
													}
													// The section layout is passed as both root and
													// container, with kind 0.
													LinearBinding linearBinding = new LinearBinding( sectionLayout, sectionLayout, 0 );
													id = 2131362497;
													viewBinding = ViewBindings.findChildViewById( view, 2131362497 );
													if ( viewBinding != null ){
														ImageView headerImage = (ImageView) ViewBindings.findChildViewById( viewBinding, 2131362498 );
														if ( headerImage == null ){
															// Like the section check, this names the missing
															// inner image rather than the panel, whose id is
															// still in id.
															throw new NullPointerException( "Missing required view with ID: ".concat( viewBinding.getResources().getResourceName( 2131362498 ) ) );
														}
														LinearLayout headerLayout = (LinearLayout) viewBinding;
														TextView headerText = (TextView) ViewBindings.findChildViewById( viewBinding, 2131362893 );
														if ( headerText == null ){
															throw new NullPointerException( "Missing required view with ID: ".concat( viewBinding.getResources().getResourceName( 2131362893 ) ) );
														}
														// The panel layout is passed twice, once as a
														// ViewGroup and once as a View, together with its
														// image and text.
														HeaderBinding headerBinding = new HeaderBinding( (ViewGroup) headerLayout,
																(Object) headerImage, (View) headerLayout, headerText, 10 );
														id = 2131362579;
														NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById( view, 2131362579 );
														if ( scrollView != null ){
															id = 2131362884;
															ImageView logoView = (ImageView) ViewBindings.findChildViewById( view, 2131362884 );
															if ( logoView != null ){
																id = 2131362892;
																TextView dateText = (TextView) ViewBindings.findChildViewById( view, 2131362892 );
																if ( dateText != null ){
																	id = 2131362899;
																	TextView timeText = (TextView) ViewBindings.findChildViewById( view, 2131362899 );
																	if ( timeText != null ){
																		id = 2131362901;
																		TextView amText = (TextView) ViewBindings.findChildViewById( view, 2131362901 );
																		if ( amText != null ){
																			id = 2131362953;
																			TextView statusText = (TextView) ViewBindings.findChildViewById( view, 2131362953 );
																			if ( statusText != null ){
																				id = 2131363006;
																				viewBinding = ViewBindings.findChildViewById( view, 2131363006 );
																				if ( viewBinding != null ){
																					id = 2131363007;
																					LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById( view, 2131363007 );
																					if ( detailsLayout != null ){
																						id = 2131363112;
																						TextView noteText = (TextView) ViewBindings.findChildViewById( view, 2131363112 );
																						if ( noteText != null ){
																							id = 2131363154;
																							FrameLayout bannerLayout = (FrameLayout) ViewBindings.findChildViewById( view, 2131363154 );
																							if ( bannerLayout != null ){
																								id = 2131363166;
																								LinearLayout actionsLayout = (LinearLayout) ViewBindings.findChildViewById( view, 2131363166 );
																								if ( actionsLayout != null ){
																									id = 2131363208;
																									TextView descText = (TextView) ViewBindings.findChildViewById( view, 2131363208 );
																									if ( descText != null ){
																										id = 2131363209;
																										TextView numberText = (TextView) ViewBindings.findChildViewById( view, 2131363209 );
																										if ( numberText != null ){
																											id = 2131363210;
																											TextView extraText = (TextView) ViewBindings.findChildViewById( view, 2131363210 );
																											if ( extraText != null ){
																												// Reached only when every required lookup succeeded.
																												// The cast throws ClassCastException if the inflated
																												// root is not a RelativeLayout.
																												return new DetailBinding( RelativeLayout.class.cast( view ),
																														avatarView, coverView, badgeView,
																														thumbView, nameText, emailText, phoneText,
																														frameBinding, addressText, zipText,
																														linearBinding, headerBinding,
																														scrollView, logoView, dateText,
																														timeText, statusText, detailsLayout,
																														noteText, bannerLayout, actionsLayout,
																														extraText );
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Example: if all four images and the name text are found but the email text is missing,
		// id was last set to the email text's id, so the message names that resource.
		throw new NullPointerException( "Missing required view with ID: ".concat( view.getResources().getResourceName( id ) ) );
	}

	@Override
	public final View getRoot(){
		return rootView;
	}

	public DetailBinding( RelativeLayout rootView, ImageView avatarView, ImageView coverView,
			ImageView badgeView, ImageView thumbView, TextView nameText, TextView emailText,
			TextView phoneText, FrameBinding frameBinding, TextView addressText, TextView zipText,
			LinearBinding linearBinding, HeaderBinding headerBinding, NestedScrollView scrollView,
			ImageView logoView, TextView dateText, TextView timeText, TextView statusText,
			LinearLayout detailsLayout, TextView noteText, FrameLayout bannerLayout,
			LinearLayout actionsLayout, TextView extraText ){
		this.rootView = rootView;
		this.avatarView = avatarView;
		this.coverView = coverView;
		this.badgeView = badgeView;
		this.thumbView = thumbView;
		this.nameText = nameText;
		this.emailText = emailText;
		this.phoneText = phoneText;
		this.frameBinding = frameBinding;
		this.addressText = addressText;
		this.zipText = zipText;
		// The section and panel sub-bindings built in inflate are stored here as sectionBinding
		// and panelBinding.
		this.sectionBinding = linearBinding;
		this.panelBinding = headerBinding;
		this.scrollView = scrollView;
		this.logoView = logoView;
		this.dateText = dateText;
		this.timeText = timeText;
		this.statusText = statusText;
		this.detailsLayout = detailsLayout;
		this.noteText = noteText;
		this.bannerLayout = bannerLayout;
		this.actionsLayout = actionsLayout;
		this.extraText = extraText;
	}

	public final LinearBinding sectionBinding;

	public final TextView noteText;

	public final NestedScrollView scrollView;

	public final TextView addressText;

	public final FrameLayout bannerLayout;

	public final TextView phoneText;

	public final ImageView logoView;

	public final LinearLayout actionsLayout;

	// The description fragments' names for these views. The ids are numbered by name, so the four
	// badge images in a row are the advisors N, P, S and W, and zipText follows the genre text.
	public ImageView getAdvisorsN(){
		return avatarView;
	}

	public ImageView getAdvisorsP(){
		return coverView;
	}

	public ImageView getAdvisorsS(){
		return badgeView;
	}

	public ImageView getAdvisorsW(){
		return thumbView;
	}

	public TextView getGenreSeparator(){
		return zipText;
	}

	/**
	 * Each getter returns an already-stored field and performs no lookup. getRatingIcon, for
	 * instance, returns the same view as logoView.
	 */
	public ImageView getRatingIcon(){
		return logoView;
	}

	public NestedScrollView getMainContainer(){
		return scrollView;
	}

	public LinearLayout getUserButtons(){
		return actionsLayout;
	}
}
