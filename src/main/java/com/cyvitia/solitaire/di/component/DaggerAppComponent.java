/*
 * Builds and holds the app's object graph from one AppModule. The Builder checks that a module was
 * given, the constructor runs initialize() to set up cached providers for app-wide objects, and
 * the inject methods write those objects into the application, helpers, socket classes, fragments
 * and an observer. Activities are not injected here directly: the application receives a
 * dispatching injector keyed by activity class, which creates a new per-activity builder and
 * subcomponent for each activity it injects. Those subcomponents read the outer provider fields,
 * so all targets share one Context, socket connection, Realm, Gson, UI handler, dialog controller
 * and preferences helper per component, while six of them also build a new presenter on every
 * injection.
 */
package com.cyvitia.solitaire.di.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.deltadna.android.sdk.DDNA;
import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.CityActivity;
import com.cyvitia.solitaire.activity.FriendsActivity;
import com.cyvitia.solitaire.activity.FriendsActivity_MembersInjector;
import com.cyvitia.solitaire.activity.LoginActivity;
import com.cyvitia.solitaire.activity.LoginActivity_MembersInjector;
import com.cyvitia.solitaire.activity.MainActivity;
import com.cyvitia.solitaire.activity.MainActivity_MembersInjector;
import com.cyvitia.solitaire.activity.PlayerProfileActivity;
import com.cyvitia.solitaire.activity.PlayerProfileActivity_MembersInjector;
import com.cyvitia.solitaire.activity.PostGameActivity;
import com.cyvitia.solitaire.activity.PreGameActivity;
import com.cyvitia.solitaire.activity.SettingsActivity;
import com.cyvitia.solitaire.activity.SettingsActivity_MembersInjector;
import com.cyvitia.solitaire.activity.ShopActivity;
import com.cyvitia.solitaire.activity.Solitaire1VS1Activity;
import com.cyvitia.solitaire.activity.SolitaireClassicActivity;
import com.cyvitia.solitaire.activity.SolitaireClassicOnlineActivity;
import com.cyvitia.solitaire.activity.SolitaireTutorialActivity;
import com.cyvitia.solitaire.activity.SolitaireVegasOnlineActivity;
import com.cyvitia.solitaire.activity.TournamentsActivity;
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity;
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity_MembersInjector;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.adapters.observers.FriendsLeagueEmptyObserver;
import com.cyvitia.solitaire.adapters.observers.FriendsLeagueEmptyObserver_MembersInjector;
import com.cyvitia.solitaire.application.SolitaireApplication;
import com.cyvitia.solitaire.application.SolitaireApplication_MembersInjector;
import com.cyvitia.solitaire.controllers.DrawHelper;
import com.cyvitia.solitaire.controllers.DrawHelper_MembersInjector;
import com.cyvitia.solitaire.di.ActivityBuilder_BindCityActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindFriendsActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindLoginActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindMainActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindPlayerProfileActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindPostGameActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindPreGameActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindSettingsActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindShopActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindSolitaireClassicActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindSolitaireClassicOnlineActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindSolitaireOneVsOneActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindSolitaireTutorialActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindSolitaireVegasActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindTournamentsActivity;
import com.cyvitia.solitaire.di.ActivityBuilder_BindWeeklyCompetitionActivity;
import com.cyvitia.solitaire.di.module.AppModule;
import com.cyvitia.solitaire.di.module.AppModule_ProvideContextFactory;
import com.cyvitia.solitaire.di.module.AppModule_ProvideDDNAFactory;
import com.cyvitia.solitaire.di.module.AppModule_ProvideDialogControllerFactory;
import com.cyvitia.solitaire.di.module.AppModule_ProvideGsonFactory;
import com.cyvitia.solitaire.di.module.AppModule_ProvideHandlerUiFactory;
import com.cyvitia.solitaire.di.module.AppModule_ProvideRealmFactory;
import com.cyvitia.solitaire.di.module.AppModule_ProvideSharedPreferencesFactory;
import com.cyvitia.solitaire.di.module.AppModule_ProvideSocketConnectionFactory;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInboxFragment;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInboxFragment_MembersInjector;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInviteFriendsFragment;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInviteFriendsFragment_MembersInjector;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogRequestGiftsFragment;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogRequestGiftsFragment_MembersInjector;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogSendFreeChipsFragment;
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogSendFreeChipsFragment_MembersInjector;
import com.cyvitia.solitaire.fragments.weekly.CountryLeagueFragment;
import com.cyvitia.solitaire.fragments.weekly.CountryLeagueFragment_MembersInjector;
import com.cyvitia.solitaire.fragments.weekly.FriendsLeagueFragment;
import com.cyvitia.solitaire.fragments.weekly.FriendsLeagueFragment_MembersInjector;
import com.cyvitia.solitaire.fragments.weekly.MyLeagueFragment;
import com.cyvitia.solitaire.fragments.weekly.MyLeagueFragment_MembersInjector;
import com.cyvitia.solitaire.fragments.weekly.WorldLeagueFragment;
import com.cyvitia.solitaire.fragments.weekly.WorldLeagueFragment_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.layout.dialogs.controller.MainScreenDialogController;
import com.cyvitia.solitaire.presentation.presenter.FriendsPresenterImpl;
import com.cyvitia.solitaire.presentation.presenter.FriendsPresenterImpl_Factory;
import com.cyvitia.solitaire.presentation.presenter.LoginPresenterImpl;
import com.cyvitia.solitaire.presentation.presenter.LoginPresenterImpl_Factory;
import com.cyvitia.solitaire.presentation.presenter.LoginPresenterImpl_MembersInjector;
import com.cyvitia.solitaire.presentation.presenter.MainPresenterImpl;
import com.cyvitia.solitaire.presentation.presenter.MainPresenterImpl_Factory;
import com.cyvitia.solitaire.presentation.presenter.MainPresenterImpl_MembersInjector;
import com.cyvitia.solitaire.presentation.presenter.PlayerProfilePresenterImpl;
import com.cyvitia.solitaire.presentation.presenter.PlayerProfilePresenterImpl_Factory;
import com.cyvitia.solitaire.presentation.presenter.SettingsPresenterImpl;
import com.cyvitia.solitaire.presentation.presenter.SettingsPresenterImpl_Factory;
import com.cyvitia.solitaire.presentation.presenter.SettingsPresenterImpl_MembersInjector;
import com.cyvitia.solitaire.presentation.presenter.SocketPresenter_MembersInjector;
import com.cyvitia.solitaire.presentation.presenter.WeeklyCompetitionPresenterImpl;
import com.cyvitia.solitaire.presentation.presenter.WeeklyCompetitionPresenterImpl_Factory;
import com.cyvitia.solitaire.socket.MessageHandler;
import com.cyvitia.solitaire.socket.MessageHandler_MembersInjector;
import com.cyvitia.solitaire.socket.SocketConnection;
import com.cyvitia.solitaire.socket.SocketConnection_MembersInjector;
import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import io.realm.Realm;

import java.util.Map;

import javax.inject.Provider;

/**
 * Implements AppComponent with one provider field per binding. Every field is assigned exactly
 * once, in initialize(), which the private constructor runs. So any inject method or subcomponent
 * can read the fields as soon as construction returns, and none of them ever sees a null provider.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped by DoubleCheck, so the first get() asks the module and every later get() returns that
   * same Context. The DDNA, socket connection and preferences factories are built on this
   * provider, and getResources() reads it on each call.
   */
  private Provider<Context> contextProvider;

  /**
   * One DDNA per component, made from the module and the shared Context on the first get(). Only
   * injectSolitaireApplication reads it, so the first application injection is normally where it
   * gets created.
   */
  private Provider<DDNA> ddnaProvider;

  /**
   * One cached SocketConnection shared by the application, every activity through the base
   * activity injector, and every SocketPresenter. It comes from the module using the shared
   * Context, not from inject(SocketConnection).
   */
  private Provider<SocketConnection> socketConnectionProvider;

  /**
   * The most widely shared binding. One cached Realm goes to the application, the socket classes,
   * all eight fragments, the observer, every activity and every presenter, and the dialog
   * controller is built from it too. Realm's rule that an instance is used on the thread that
   * opened it therefore applies to every one of these targets.
   */
  private Provider<Realm> realmProvider;

  /**
   * Each activity has a builder provider like this one. Unlike the app-wide providers, these are
   * not wrapped by DoubleCheck: each get() returns a new builder, so no builder or seeded activity
   * is reused between injections. They are only read by getActivityInjectorMap().
   */
  private Provider<ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Builder>
      loginActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder>
      mainActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindSettingsActivity.SettingsActivitySubcomponent.Builder>
      settingsActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindPlayerProfileActivity.PlayerProfileActivitySubcomponent.Builder>
      playerProfileActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindFriendsActivity.FriendsActivitySubcomponent.Builder>
      friendsActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindWeeklyCompetitionActivity.WeeklyCompetitionActivitySubcomponent.Builder>
      weeklyCompetitionActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindCityActivity.CityActivitySubcomponent.Builder>
      cityActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindSolitaireClassicActivity.SolitaireClassicActivitySubcomponent.Builder>
      solitaireClassicActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindSolitaireVegasActivity.SolitaireVegasOnlineActivitySubcomponent.Builder>
      solitaireVegasOnlineActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindSolitaireOneVsOneActivity.Solitaire1VS1ActivitySubcomponent
          .Builder>
      solitaire1VS1ActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindSolitaireTutorialActivity.SolitaireTutorialActivitySubcomponent
          .Builder>
      solitaireTutorialActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindShopActivity.ShopActivitySubcomponent.Builder>
      shopActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindPreGameActivity.PreGameActivitySubcomponent.Builder>
      preGameActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindPostGameActivity.PostGameActivitySubcomponent.Builder>
      postGameActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindTournamentsActivity.TournamentsActivitySubcomponent.Builder>
      tournamentsActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_BindSolitaireClassicOnlineActivity.SolitaireClassicOnlineActivitySubcomponent
          .Builder>
      solitaireClassicOnlineActivitySubcomponentBuilderProvider;

  /**
   * Kept as a field only for getResources(), which calls the module directly instead of going
   * through a cached provider. Every other binding reaches the module through the factory it was
   * given in initialize().
   */
  private AppModule appModule;

  /**
   * One cached Gson for the socket classes, every activity and every presenter.
   * MainScreenDialogController instances receive it as well.
   */
  private Provider<Gson> gsonProvider;

  /**
   * One cached Handler for the message handler, the observer and every presenter. Because the
   * provider is cached, all of them post to the same Handler instance.
   */
  private Provider<Handler> handlerUiProvider;

  /**
   * Built from realmProvider, so the single DialogController works with the shared Realm. Every
   * activity and presenter receives it, and each MainScreenDialogController wraps it.
   */
  private Provider<DialogController> dialogControllerProvider;

  /**
   * Only the login, main and settings presenters and the weekly competition activity receive this
   * helper. No other injection target reads the field.
   */
  private Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  /**
   * Private, so it can only be reached through Builder.build(). That method has already rejected a
   * missing module, which lets initialize() pass builder.module to every factory without checking
   * it.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The one way to obtain a Builder, since the Builder constructor is private. A typical chain is
   * builder().appModule(module).build(), and leaving out appModule makes build() throw.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Maps each activity class to the provider of its subcomponent builder.
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      getActivityInjectorMap() {
    // The capacity 16 matches the number of put calls below. Adding an activity binding means
    // adding a field, a provider in initialize() and an entry here. An activity class with no
    // entry cannot be dispatched by the injector that getDispatchingActivityInjector() builds.
    return MapBuilder
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
            newMapBuilder(16)
        .put(LoginActivity.class, (Provider) loginActivitySubcomponentBuilderProvider)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
        .put(SettingsActivity.class, (Provider) settingsActivitySubcomponentBuilderProvider)
        .put(PlayerProfileActivity.class, (Provider) playerProfileActivitySubcomponentBuilderProvider)
        .put(FriendsActivity.class, (Provider) friendsActivitySubcomponentBuilderProvider)
        .put(WeeklyCompetitionActivity.class, (Provider) weeklyCompetitionActivitySubcomponentBuilderProvider)
        .put(CityActivity.class, (Provider) cityActivitySubcomponentBuilderProvider)
        .put(SolitaireClassicActivity.class, (Provider) solitaireClassicActivitySubcomponentBuilderProvider)
        .put(SolitaireVegasOnlineActivity.class, (Provider) solitaireVegasOnlineActivitySubcomponentBuilderProvider)
        .put(Solitaire1VS1Activity.class, (Provider) solitaire1VS1ActivitySubcomponentBuilderProvider)
        .put(SolitaireTutorialActivity.class, (Provider) solitaireTutorialActivitySubcomponentBuilderProvider)
        .put(ShopActivity.class, (Provider) shopActivitySubcomponentBuilderProvider)
        .put(PreGameActivity.class, (Provider) preGameActivitySubcomponentBuilderProvider)
        .put(PostGameActivity.class, (Provider) postGameActivitySubcomponentBuilderProvider)
        .put(TournamentsActivity.class, (Provider) tournamentsActivitySubcomponentBuilderProvider)
        .put(SolitaireClassicOnlineActivity.class, (Provider) solitaireClassicOnlineActivitySubcomponentBuilderProvider)
        .build();
  }

  /**
   * Builds a new map and a new dispatcher on every call. Its only caller is
   * injectSolitaireApplication. For a given activity, the dispatcher looks up the activity's class
   * in the map, takes a new builder from the matching provider, seeds it with the activity, builds
   * the subcomponent and calls its inject method.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingActivityInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getActivityInjectorMap());
  }

  /**
   * Not cached: each call asks the module again, passing the shared Context. If provideResources
   * returns null, Preconditions throws NullPointerException with the given message rather than
   * injecting null. It runs once per DrawHelper injection and once per presenter built by an
   * activity subcomponent.
   */
  private Resources getResources() {
    return Preconditions.checkNotNull(
        appModule.provideResources(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Order matters only where one provider is passed into another factory. contextProvider must be
   * assigned before the DDNA, socket and preferences factories receive it, and realmProvider
   * before the dialog controller factory; reversing either would hand those factories null. The
   * builder providers and the Gson and Handler providers have no such ties, and each module value
   * is deferred until its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck caches the first value under double-checked locking, so even concurrent first
    // calls end with one Context. This makes every binding wrapped this way a singleton for the
    // lifetime of this component instance.
    this.contextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.module));

    // Receives the Context provider rather than a Context, so the module's Context method runs
    // only when DDNA, or something else that needs the Context, is first requested.
    this.ddnaProvider =
        DoubleCheck.provider(
            AppModule_ProvideDDNAFactory.create(builder.module, contextProvider));

    // Shares the contextProvider object with the DDNA binding. Whichever of the two is requested
    // first triggers creation of the one cached Context.
    this.socketConnectionProvider =
        DoubleCheck.provider(
            AppModule_ProvideSocketConnectionFactory.create(builder.module, contextProvider));

    // Has no dependency on other bindings. It still comes before the dialog controller provider
    // below, which is built on it.
    this.realmProvider =
        DoubleCheck.provider(AppModule_ProvideRealmFactory.create(builder.module));

    // Anonymous provider returning a new LoginActivitySubcomponentBuilder on each get(). The
    // builder is an inner class, so it and the subcomponent it builds can read this component's
    // provider fields directly.
    this.loginActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Builder get() {
            return new LoginActivitySubcomponentBuilder();
          }
        };

    // Same shape as the login provider. The main subcomponent it leads to is the only one that
    // also creates a MainScreenDialogController for its presenter.
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };

    this.settingsActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindSettingsActivity.SettingsActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindSettingsActivity.SettingsActivitySubcomponent.Builder get() {
            return new SettingsActivitySubcomponentBuilder();
          }
        };

    this.playerProfileActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindPlayerProfileActivity.PlayerProfileActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindPlayerProfileActivity.PlayerProfileActivitySubcomponent.Builder get() {
            return new PlayerProfileActivitySubcomponentBuilder();
          }
        };

    // The friends and weekly competition providers below are the last two that lead to
    // subcomponents which create a presenter.
    this.friendsActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindFriendsActivity.FriendsActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindFriendsActivity.FriendsActivitySubcomponent.Builder get() {
            return new FriendsActivitySubcomponentBuilder();
          }
        };

    this.weeklyCompetitionActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindWeeklyCompetitionActivity.WeeklyCompetitionActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindWeeklyCompetitionActivity.WeeklyCompetitionActivitySubcomponent.Builder get() {
            return new WeeklyCompetitionActivitySubcomponentBuilder();
          }
        };

    // Every builder provider from here to the end of this group leads to a subcomponent that sets
    // only the four base activity fields and creates no presenter.
    this.cityActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_BindCityActivity.CityActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindCityActivity.CityActivitySubcomponent.Builder get() {
            return new CityActivitySubcomponentBuilder();
          }
        };

    this.solitaireClassicActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindSolitaireClassicActivity.SolitaireClassicActivitySubcomponent
                    .Builder>() {
          @Override
          public ActivityBuilder_BindSolitaireClassicActivity.SolitaireClassicActivitySubcomponent
                  .Builder
              get() {
            return new SolitaireClassicActivitySubcomponentBuilder();
          }
        };

    this.solitaireVegasOnlineActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindSolitaireVegasActivity.SolitaireVegasOnlineActivitySubcomponent
                    .Builder>() {
          @Override
          public ActivityBuilder_BindSolitaireVegasActivity
                  .SolitaireVegasOnlineActivitySubcomponent.Builder
              get() {
            return new SolitaireVegasOnlineActivitySubcomponentBuilder();
          }
        };

    this.solitaire1VS1ActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindSolitaireOneVsOneActivity.Solitaire1VS1ActivitySubcomponent
                    .Builder>() {
          @Override
          public ActivityBuilder_BindSolitaireOneVsOneActivity.Solitaire1VS1ActivitySubcomponent
                  .Builder
              get() {
            return new Solitaire1VS1ActivitySubcomponentBuilder();
          }
        };

    this.solitaireTutorialActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindSolitaireTutorialActivity.SolitaireTutorialActivitySubcomponent
                    .Builder>() {
          @Override
          public ActivityBuilder_BindSolitaireTutorialActivity.SolitaireTutorialActivitySubcomponent
                  .Builder
              get() {
            return new SolitaireTutorialActivitySubcomponentBuilder();
          }
        };

    this.shopActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_BindShopActivity.ShopActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindShopActivity.ShopActivitySubcomponent.Builder get() {
            return new ShopActivitySubcomponentBuilder();
          }
        };

    this.preGameActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindPreGameActivity.PreGameActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindPreGameActivity.PreGameActivitySubcomponent.Builder get() {
            return new PreGameActivitySubcomponentBuilder();
          }
        };

    this.postGameActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindPostGameActivity.PostGameActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindPostGameActivity.PostGameActivitySubcomponent.Builder get() {
            return new PostGameActivitySubcomponentBuilder();
          }
        };

    this.tournamentsActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindTournamentsActivity.TournamentsActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindTournamentsActivity.TournamentsActivitySubcomponent.Builder get() {
            return new TournamentsActivitySubcomponentBuilder();
          }
        };

    // Last of the 16 builder providers; each has a matching put in getActivityInjectorMap(), which
    // is the only place these fields are read.
    this.solitaireClassicOnlineActivitySubcomponentBuilderProvider =
        new Provider<
            ActivityBuilder_BindSolitaireClassicOnlineActivity.SolitaireClassicOnlineActivitySubcomponent
                    .Builder>() {
          @Override
          public ActivityBuilder_BindSolitaireClassicOnlineActivity
                  .SolitaireClassicOnlineActivitySubcomponent.Builder
              get() {
            return new SolitaireClassicOnlineActivitySubcomponentBuilder();
          }
        };

    // Needed only by getResources(). It is set after the builder providers, but that order is
    // harmless because no subcomponent can run before initialize() returns.
    this.appModule = builder.module;

    // Has no dependencies, so its position in this method does not matter. It is cached like the
    // others, so all Gson users share one instance.
    this.gsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.module));

    // The single UI Handler. The message handler, the observer and every presenter get the same
    // object from it.
    this.handlerUiProvider =
        DoubleCheck.provider(AppModule_ProvideHandlerUiFactory.create(builder.module));

    // Placed after realmProvider is assigned, because the factory stores that provider object and
    // only asks it for the Realm when the controller is first requested.
    this.dialogControllerProvider =
        DoubleCheck.provider(
            AppModule_ProvideDialogControllerFactory.create(builder.module, realmProvider));

    // Uses the same cached Context as the DDNA and socket bindings; the helper itself is created
    // only when a login, main or settings presenter or the weekly competition activity is first
    // injected.
    this.sharedPreferencesUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvideSharedPreferencesFactory.create(builder.module, contextProvider));
  }

  /**
   * Each inject override here hands off to a private helper. The helper writes fields through the
   * matching MembersInjector and returns the instance, but these overrides ignore that return
   * value.
   */
  @Override
  public void inject(SolitaireApplication app) {
    injectSolitaireApplication(app);
  }

  /**
   * DrawHelper is the one top-level target that needs Resources, so it is the only inject path
   * here that calls the module's provideResources directly.
   */
  @Override
  public void inject(DrawHelper drawHelper) {
    injectDrawHelper(drawHelper);
  }

  /**
   * Fills Gson and Realm on whatever SocketConnection is passed in. This is separate from
   * socketConnectionProvider, which obtains its instance from the module and never passes through
   * this method.
   */
  @Override
  public void inject(SocketConnection instance) {
    injectSocketConnection(instance);
  }

  /**
   * Of the top-level targets, only the message handler receives Gson, Realm and the UI Handler
   * together.
   */
  @Override
  public void inject(MessageHandler messageHandler) {
    injectMessageHandler(messageHandler);
  }

  /**
   * The four gifts fragments and the four league fragments each receive only the shared Realm.
   */
  @Override
  public void inject(GiftsDialogInboxFragment fragment) {
    injectGiftsDialogInboxFragment(fragment);
  }

  @Override
  public void inject(GiftsDialogInviteFriendsFragment fragment) {
    injectGiftsDialogInviteFriendsFragment(fragment);
  }

  @Override
  public void inject(GiftsDialogRequestGiftsFragment fragment) {
    injectGiftsDialogRequestGiftsFragment(fragment);
  }

  @Override
  public void inject(GiftsDialogSendFreeChipsFragment fragment) {
    injectGiftsDialogSendFreeChipsFragment(fragment);
  }

  @Override
  public void inject(CountryLeagueFragment fragment) {
    injectCountryLeagueFragment(fragment);
  }

  @Override
  public void inject(FriendsLeagueFragment fragment) {
    injectFriendsLeagueFragment(fragment);
  }

  @Override
  public void inject(MyLeagueFragment fragment) {
    injectMyLeagueFragment(fragment);
  }

  @Override
  public void inject(WorldLeagueFragment fragment) {
    injectWorldLeagueFragment(fragment);
  }

  /**
   * The observer gets the shared Realm and the UI Handler, the same pair of objects every
   * presenter holds.
   */
  @Override
  public void inject(FriendsLeagueEmptyObserver friendsLeagueEmptyObserver) {
    injectFriendsLeagueEmptyObserver(friendsLeagueEmptyObserver);
  }

  /**
   * Reading these providers on the first application injection creates DDNA, the socket connection
   * and Realm if nothing has requested them yet. Later calls return the cached objects.
   */
  private SolitaireApplication injectSolitaireApplication(SolitaireApplication instance) {
    SolitaireApplication_MembersInjector.injectDdna(instance, ddnaProvider.get());
    SolitaireApplication_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SolitaireApplication_MembersInjector.injectRealm(instance, realmProvider.get());
    // Receives a new dispatching injector, backed by the 16-entry map from
    // getActivityInjectorMap().
    SolitaireApplication_MembersInjector.injectDispatchAndroidInjector(
        instance, getDispatchingActivityInjector());
    return instance;
  }

  /**
   * Gets its Resources from a new module call through getResources() rather than from a cached
   * value, so a null result fails here with NullPointerException.
   */
  private DrawHelper injectDrawHelper(DrawHelper instance) {
    DrawHelper_MembersInjector.injectResources(instance, getResources());
    return instance;
  }

  /**
   * Writes into the instance given by the caller. The socket connection held by every other target
   * is the module-provided one from socketConnectionProvider.
   */
  private SocketConnection injectSocketConnection(SocketConnection instance) {
    SocketConnection_MembersInjector.injectGson(instance, gsonProvider.get());
    SocketConnection_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  /**
   * The Gson, Realm and Handler set here are the same instances the presenters receive, since all
   * three providers are cached.
   */
  private MessageHandler injectMessageHandler(MessageHandler instance) {
    MessageHandler_MembersInjector.injectGson(instance, gsonProvider.get());
    MessageHandler_MembersInjector.injectRealm(instance, realmProvider.get());
    MessageHandler_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    return instance;
  }

  /**
   * Like the other fragments below, this one depends on the shared Realm alone. An injection here
   * creates the Realm if nothing has requested it before.
   */
  private GiftsDialogInboxFragment injectGiftsDialogInboxFragment(GiftsDialogInboxFragment instance) {
    GiftsDialogInboxFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  private GiftsDialogInviteFriendsFragment injectGiftsDialogInviteFriendsFragment(GiftsDialogInviteFriendsFragment instance) {
    GiftsDialogInviteFriendsFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  private GiftsDialogRequestGiftsFragment injectGiftsDialogRequestGiftsFragment(GiftsDialogRequestGiftsFragment instance) {
    GiftsDialogRequestGiftsFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  private GiftsDialogSendFreeChipsFragment injectGiftsDialogSendFreeChipsFragment(GiftsDialogSendFreeChipsFragment instance) {
    GiftsDialogSendFreeChipsFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  /**
   * The league fragments below follow the same pattern as the gifts fragments: one Realm field,
   * taken from the cached provider.
   */
  private CountryLeagueFragment injectCountryLeagueFragment(CountryLeagueFragment instance) {
    CountryLeagueFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  private FriendsLeagueFragment injectFriendsLeagueFragment(FriendsLeagueFragment instance) {
    FriendsLeagueFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  private MyLeagueFragment injectMyLeagueFragment(MyLeagueFragment instance) {
    MyLeagueFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  private WorldLeagueFragment injectWorldLeagueFragment(WorldLeagueFragment instance) {
    WorldLeagueFragment_MembersInjector.injectRealm(instance, realmProvider.get());
    return instance;
  }

  /**
   * Handler and Realm come from cached providers, so the observer shares them with the presenters
   * and the message handler.
   */
  private FriendsLeagueEmptyObserver injectFriendsLeagueEmptyObserver(FriendsLeagueEmptyObserver instance) {
    FriendsLeagueEmptyObserver_MembersInjector.injectRealm(instance, realmProvider.get());
    FriendsLeagueEmptyObserver_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    return instance;
  }

  /**
   * Holds the activity between seedInstance and build. build throws IllegalStateException naming
   * the activity class when nothing was seeded, and seedInstance rejects null with
   * NullPointerException, so a built subcomponent always holds a non-null activity.
   */
  private final class LoginActivitySubcomponentBuilder
      extends ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Builder {
    private LoginActivity activity;

    @Override
    public ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(LoginActivity.class.getCanonicalName() + " must be set");
      }
      return new LoginActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(LoginActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Keeps the seeded activity so createPresenter can pass it to the presenter's constructor. One
   * instance exists per dispatched injection, because the builder provider is not cached.
   */
  private final class LoginActivitySubcomponentImpl
      implements ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent {
    private LoginActivity activity;

    private LoginActivitySubcomponentImpl(LoginActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final LoginActivitySubcomponentBuilder builder) {
      this.activity = builder.activity;
    }

    /**
     * Creates a new LoginPresenterImpl on each call, passing this activity to its constructor,
     * then fills its fields before returning it.
     */
    private LoginPresenterImpl createPresenter() {
      return injectPresenterMembers(LoginPresenterImpl_Factory.newLoginPresenterImpl(activity));
    }

    @Override
    public void inject(LoginActivity activity) {
      injectMembers(activity);
    }

    /**
     * Sets the seven SocketPresenter fields first, then the login-specific preferences helper.
     * Every value except Resources comes from a cached outer provider, so presenters share those
     * objects with the activity.
     */
    private LoginPresenterImpl injectPresenterMembers(LoginPresenterImpl instance) {
      SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
      SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
      SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
      SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      SocketPresenter_MembersInjector.injectResources(instance, getResources());
      SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
      LoginPresenterImpl_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
      return instance;
    }

    /**
     * The base activity fields are set before createPresenter runs, so they are already in place
     * on the activity when the presenter is constructed with it. The presenter is set last,
     * through LoginActivity_MembersInjector.
     */
    private LoginActivity injectMembers(LoginActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      LoginActivity_MembersInjector.injectPresenter(instance, createPresenter());
      return instance;
    }
  }

  /**
   * Same seed-then-build rule as the login builder. A missing activity fails in build() with
   * IllegalStateException, and a null one fails in seedInstance.
   */
  private final class MainActivitySubcomponentBuilder
      extends ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder {
    private MainActivity activity;

    @Override
    public ActivityBuilder_BindMainActivity.MainActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds the activity, which both the presenter and the screen dialog controller receive.
   */
  private final class MainActivitySubcomponentImpl
      implements ActivityBuilder_BindMainActivity.MainActivitySubcomponent {
    private MainActivity activity;

    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivitySubcomponentBuilder builder) {
      this.activity = builder.activity;
    }

    /**
     * New on every call, so each MainActivity injection gets its own MainScreenDialogController.
     * It wraps this activity together with the shared Context, DialogController and Gson.
     */
    private MainScreenDialogController createScreenDialogController() {
      return new MainScreenDialogController(
          activity, contextProvider.get(), dialogControllerProvider.get(), gsonProvider.get());
    }

    private MainPresenterImpl createPresenter() {
      return injectPresenterMembers(MainPresenterImpl_Factory.newMainPresenterImpl(activity));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMembers(activity);
    }

    /**
     * The seven base presenter fields come first, as for the login presenter, followed by a new
     * screen dialog controller and the shared preferences helper.
     */
    private MainPresenterImpl injectPresenterMembers(MainPresenterImpl instance) {
      SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
      SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
      SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
      SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      SocketPresenter_MembersInjector.injectResources(instance, getResources());
      SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
      MainPresenterImpl_MembersInjector.injectMainScreenDialogController(instance, createScreenDialogController());
      MainPresenterImpl_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
      return instance;
    }

    /**
     * Base fields first, then a new presenter, so each injection of a MainActivity replaces its
     * presenter with a fresh one.
     */
    private MainActivity injectMembers(MainActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      MainActivity_MembersInjector.injectPresenter(instance, createPresenter());
      return instance;
    }
  }

  /**
   * Requires a seeded SettingsActivity before build. The seeded instance becomes the settings
   * presenter's constructor argument.
   */
  private final class SettingsActivitySubcomponentBuilder
      extends ActivityBuilder_BindSettingsActivity.SettingsActivitySubcomponent.Builder {
    private SettingsActivity activity;

    @Override
    public ActivityBuilder_BindSettingsActivity.SettingsActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(SettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SettingsActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Copies the activity from the builder in initialize(), the same way the login and main
   * subcomponents do.
   */
  private final class SettingsActivitySubcomponentImpl
      implements ActivityBuilder_BindSettingsActivity.SettingsActivitySubcomponent {
    private SettingsActivity activity;

    private SettingsActivitySubcomponentImpl(SettingsActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SettingsActivitySubcomponentBuilder builder) {
      this.activity = builder.activity;
    }

    private SettingsPresenterImpl createPresenter() {
      return injectPresenterMembers(SettingsPresenterImpl_Factory.newSettingsPresenterImpl(activity));
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectMembers(activity);
    }

    /**
     * Like the login presenter, it adds only the preferences helper after the seven
     * SocketPresenter fields.
     */
    private SettingsPresenterImpl injectPresenterMembers(SettingsPresenterImpl instance) {
      SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
      SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
      SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
      SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      SocketPresenter_MembersInjector.injectResources(instance, getResources());
      SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
      SettingsPresenterImpl_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
      return instance;
    }

    /**
     * The presenter is created after the four base fields are set on the activity. The fields and
     * the presenter then share the same socket connection, Gson, Realm and dialog controller.
     */
    private SettingsActivity injectMembers(SettingsActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      SettingsActivity_MembersInjector.injectPresenter(instance, createPresenter());
      return instance;
    }
  }

  /**
   * Holds the profile activity until build. As with every builder here, a null seed or a missing
   * seed throws instead of producing a subcomponent.
   */
  private final class PlayerProfileActivitySubcomponentBuilder
      extends ActivityBuilder_BindPlayerProfileActivity.PlayerProfileActivitySubcomponent.Builder {
    private PlayerProfileActivity activity;

    @Override
    public ActivityBuilder_BindPlayerProfileActivity.PlayerProfileActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(
            PlayerProfileActivity.class.getCanonicalName() + " must be set");
      }
      return new PlayerProfileActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PlayerProfileActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  private final class PlayerProfileActivitySubcomponentImpl
      implements ActivityBuilder_BindPlayerProfileActivity.PlayerProfileActivitySubcomponent {
    private PlayerProfileActivity activity;

    private PlayerProfileActivitySubcomponentImpl(PlayerProfileActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PlayerProfileActivitySubcomponentBuilder builder) {
      this.activity = builder.activity;
    }

    /**
     * Each injection constructs a new profile presenter around the seeded activity.
     */
    private PlayerProfilePresenterImpl createPresenter() {
      return injectPresenterMembers(PlayerProfilePresenterImpl_Factory.newPlayerProfilePresenterImpl(activity));
    }

    @Override
    public void inject(PlayerProfileActivity activity) {
      injectMembers(activity);
    }

    /**
     * Sets only the seven SocketPresenter fields; this presenter receives no class-specific
     * members.
     */
    private PlayerProfilePresenterImpl injectPresenterMembers(PlayerProfilePresenterImpl instance) {
      SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
      SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
      SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
      SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      SocketPresenter_MembersInjector.injectResources(instance, getResources());
      SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
      return instance;
    }

    private PlayerProfileActivity injectMembers(PlayerProfileActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      PlayerProfileActivity_MembersInjector.injectPresenter(instance, createPresenter());
      return instance;
    }
  }

  /**
   * Requires a seeded FriendsActivity. The friends subcomponent then passes it to the presenter
   * constructor.
   */
  private final class FriendsActivitySubcomponentBuilder
      extends ActivityBuilder_BindFriendsActivity.FriendsActivitySubcomponent.Builder {
    private FriendsActivity activity;

    @Override
    public ActivityBuilder_BindFriendsActivity.FriendsActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(FriendsActivity.class.getCanonicalName() + " must be set");
      }
      return new FriendsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FriendsActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  private final class FriendsActivitySubcomponentImpl
      implements ActivityBuilder_BindFriendsActivity.FriendsActivitySubcomponent {
    private FriendsActivity activity;

    private FriendsActivitySubcomponentImpl(FriendsActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final FriendsActivitySubcomponentBuilder builder) {
      this.activity = builder.activity;
    }

    private FriendsPresenterImpl createPresenter() {
      return injectPresenterMembers(FriendsPresenterImpl_Factory.newFriendsPresenterImpl(activity));
    }

    @Override
    public void inject(FriendsActivity activity) {
      injectMembers(activity);
    }

    /**
     * As with the profile presenter, only the seven shared SocketPresenter fields are set.
     */
    private FriendsPresenterImpl injectPresenterMembers(FriendsPresenterImpl instance) {
      SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
      SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
      SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
      SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      SocketPresenter_MembersInjector.injectResources(instance, getResources());
      SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
      return instance;
    }

    private FriendsActivity injectMembers(FriendsActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      FriendsActivity_MembersInjector.injectPresenter(instance, createPresenter());
      return instance;
    }
  }

  /**
   * Builder for the last subcomponent that creates a presenter. Its build and seed checks follow
   * the same rules as the others.
   */
  private final class WeeklyCompetitionActivitySubcomponentBuilder
      extends ActivityBuilder_BindWeeklyCompetitionActivity.WeeklyCompetitionActivitySubcomponent
          .Builder {
    private WeeklyCompetitionActivity activity;

    @Override
    public ActivityBuilder_BindWeeklyCompetitionActivity.WeeklyCompetitionActivitySubcomponent
        build() {
      if (activity == null) {
        throw new IllegalStateException(
            WeeklyCompetitionActivity.class.getCanonicalName() + " must be set");
      }
      return new WeeklyCompetitionActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(WeeklyCompetitionActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  private final class WeeklyCompetitionActivitySubcomponentImpl
      implements ActivityBuilder_BindWeeklyCompetitionActivity.WeeklyCompetitionActivitySubcomponent {
    private WeeklyCompetitionActivity activity;

    private WeeklyCompetitionActivitySubcomponentImpl(
        WeeklyCompetitionActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final WeeklyCompetitionActivitySubcomponentBuilder builder) {
      this.activity = builder.activity;
    }

    /**
     * A new weekly competition presenter is built around the activity each time the activity is
     * injected.
     */
    private WeeklyCompetitionPresenterImpl createPresenter() {
      return injectPresenterMembers(
          WeeklyCompetitionPresenterImpl_Factory.newWeeklyCompetitionPresenterImpl(activity));
    }

    @Override
    public void inject(WeeklyCompetitionActivity activity) {
      injectMembers(activity);
    }

    /**
     * The seven base fields only. The preferences helper goes to the activity, not to this
     * presenter.
     */
    private WeeklyCompetitionPresenterImpl injectPresenterMembers(
        WeeklyCompetitionPresenterImpl instance) {
      SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
      SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
      SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
      SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      SocketPresenter_MembersInjector.injectResources(instance, getResources());
      SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
      return instance;
    }

    /**
     * The only activity that receives SharedPreferencesUtil directly. It is set after the
     * presenter, and both come from objects this component already holds.
     */
    private WeeklyCompetitionActivity injectMembers(WeeklyCompetitionActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      WeeklyCompetitionActivity_MembersInjector.injectPresenter(instance, createPresenter());
      WeeklyCompetitionActivity_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
      return instance;
    }
  }

  /**
   * The seeded activity is used only by the null check in build(). CityActivitySubcomponentImpl
   * ignores the builder it is given.
   */
  private final class CityActivitySubcomponentBuilder
      extends ActivityBuilder_BindCityActivity.CityActivitySubcomponent.Builder {
    private CityActivity activity;

    @Override
    public ActivityBuilder_BindCityActivity.CityActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(CityActivity.class.getCanonicalName() + " must be set");
      }
      return new CityActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CityActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state. Its injection needs only the instance passed to inject and creates no
   * presenter.
   */
  private final class CityActivitySubcomponentImpl
      implements ActivityBuilder_BindCityActivity.CityActivitySubcomponent {
    private CityActivitySubcomponentImpl(CityActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(CityActivity activity) {
      injectMembers(activity);
    }

    /**
     * Sets the four base activity fields and nothing else. This pattern repeats for each remaining
     * activity subcomponent.
     */
    private CityActivity injectMembers(CityActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Like the city builder, it keeps the activity only so build() can reject a missing seed.
   */
  private final class SolitaireClassicActivitySubcomponentBuilder
      extends ActivityBuilder_BindSolitaireClassicActivity.SolitaireClassicActivitySubcomponent
          .Builder {
    private SolitaireClassicActivity activity;

    @Override
    public ActivityBuilder_BindSolitaireClassicActivity.SolitaireClassicActivitySubcomponent
        build() {
      if (activity == null) {
        throw new IllegalStateException(SolitaireClassicActivity.class.getCanonicalName() + " must be set");
      }
      return new SolitaireClassicActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SolitaireClassicActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state and needs nothing from the builder, so construction cannot fail once build()
   * has passed its check.
   */
  private final class SolitaireClassicActivitySubcomponentImpl
      implements ActivityBuilder_BindSolitaireClassicActivity.SolitaireClassicActivitySubcomponent {
    private SolitaireClassicActivitySubcomponentImpl(SolitaireClassicActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(SolitaireClassicActivity activity) {
      injectMembers(activity);
    }

    /**
     * Only the shared socket connection, Gson, Realm and dialog controller are set; no
     * game-specific members are injected.
     */
    private SolitaireClassicActivity injectMembers(SolitaireClassicActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Built for SolitaireVegasOnlineActivity, the class this binding's subcomponent works on and the
   * key used for it in the activity map.
   */
  private final class SolitaireVegasOnlineActivitySubcomponentBuilder
      extends ActivityBuilder_BindSolitaireVegasActivity.SolitaireVegasOnlineActivitySubcomponent
          .Builder {
    private SolitaireVegasOnlineActivity activity;

    @Override
    public ActivityBuilder_BindSolitaireVegasActivity.SolitaireVegasOnlineActivitySubcomponent
        build() {
      if (activity == null) {
        throw new IllegalStateException(SolitaireVegasOnlineActivity.class.getCanonicalName() + " must be set");
      }
      return new SolitaireVegasOnlineActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SolitaireVegasOnlineActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state. Every injection through it writes the same four cached objects into the
   * activity.
   */
  private final class SolitaireVegasOnlineActivitySubcomponentImpl
      implements ActivityBuilder_BindSolitaireVegasActivity.SolitaireVegasOnlineActivitySubcomponent {
    private SolitaireVegasOnlineActivitySubcomponentImpl(
        SolitaireVegasOnlineActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(SolitaireVegasOnlineActivity activity) {
      injectMembers(activity);
    }

    /**
     * Receives the same four fields as the other activities without a presenter.
     */
    private SolitaireVegasOnlineActivity injectMembers(
        SolitaireVegasOnlineActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Requires a seeded Solitaire1VS1Activity, the class under which this binding is keyed in the
   * activity map.
   */
  private final class Solitaire1VS1ActivitySubcomponentBuilder
      extends ActivityBuilder_BindSolitaireOneVsOneActivity.Solitaire1VS1ActivitySubcomponent
          .Builder {
    private Solitaire1VS1Activity activity;

    @Override
    public ActivityBuilder_BindSolitaireOneVsOneActivity.Solitaire1VS1ActivitySubcomponent
        build() {
      if (activity == null) {
        throw new IllegalStateException(Solitaire1VS1Activity.class.getCanonicalName() + " must be set");
      }
      return new Solitaire1VS1ActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(Solitaire1VS1Activity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * The builder argument is accepted but not read; the seeded activity is never stored here.
   */
  private final class Solitaire1VS1ActivitySubcomponentImpl
      implements ActivityBuilder_BindSolitaireOneVsOneActivity.Solitaire1VS1ActivitySubcomponent {
    private Solitaire1VS1ActivitySubcomponentImpl(Solitaire1VS1ActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(Solitaire1VS1Activity activity) {
      injectMembers(activity);
    }

    /**
     * The four base fields only. The socket connection and Realm are the instances every other
     * activity holds.
     */
    private Solitaire1VS1Activity injectMembers(Solitaire1VS1Activity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Seed-then-build builder for the tutorial activity; the seed is checked but not passed on.
   */
  private final class SolitaireTutorialActivitySubcomponentBuilder
      extends ActivityBuilder_BindSolitaireTutorialActivity.SolitaireTutorialActivitySubcomponent
          .Builder {
    private SolitaireTutorialActivity activity;

    @Override
    public ActivityBuilder_BindSolitaireTutorialActivity.SolitaireTutorialActivitySubcomponent
        build() {
      if (activity == null) {
        throw new IllegalStateException(SolitaireTutorialActivity.class.getCanonicalName() + " must be set");
      }
      return new SolitaireTutorialActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SolitaireTutorialActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state, like the other subcomponents that create no presenter.
   */
  private final class SolitaireTutorialActivitySubcomponentImpl
      implements ActivityBuilder_BindSolitaireTutorialActivity.SolitaireTutorialActivitySubcomponent {
    private SolitaireTutorialActivitySubcomponentImpl(
        SolitaireTutorialActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(SolitaireTutorialActivity activity) {
      injectMembers(activity);
    }

    /**
     * Sets the base fields for the tutorial activity exactly as for the game activities.
     */
    private SolitaireTutorialActivity injectMembers(SolitaireTutorialActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * The shop builder follows the same null checks. A dispatched ShopActivity always passes
   * seedInstance's check, since the dispatcher seeds the instance it is injecting.
   */
  private final class ShopActivitySubcomponentBuilder
      extends ActivityBuilder_BindShopActivity.ShopActivitySubcomponent.Builder {
    private ShopActivity activity;

    @Override
    public ActivityBuilder_BindShopActivity.ShopActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(ShopActivity.class.getCanonicalName() + " must be set");
      }
      return new ShopActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ShopActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state. Injection uses only the outer cached providers.
   */
  private final class ShopActivitySubcomponentImpl
      implements ActivityBuilder_BindShopActivity.ShopActivitySubcomponent {
    private ShopActivitySubcomponentImpl(ShopActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(ShopActivity activity) {
      injectMembers(activity);
    }

    /**
     * The shop activity gets no presenter and no preferences helper, only the four base fields.
     */
    private ShopActivity injectMembers(ShopActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the pre-game subcomponent; the seeded instance is not kept after build().
   */
  private final class PreGameActivitySubcomponentBuilder
      extends ActivityBuilder_BindPreGameActivity.PreGameActivitySubcomponent.Builder {
    private PreGameActivity activity;

    @Override
    public ActivityBuilder_BindPreGameActivity.PreGameActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(PreGameActivity.class.getCanonicalName() + " must be set");
      }
      return new PreGameActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PreGameActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Ignores the builder; it exists only to carry inject for PreGameActivity.
   */
  private final class PreGameActivitySubcomponentImpl
      implements ActivityBuilder_BindPreGameActivity.PreGameActivitySubcomponent {
    private PreGameActivitySubcomponentImpl(PreGameActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(PreGameActivity activity) {
      injectMembers(activity);
    }

    /**
     * Four base fields. They are the same cached objects the post-game and game activities
     * receive.
     */
    private PreGameActivity injectMembers(PreGameActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Post-game builder with the same seed and build checks as every other activity builder.
   */
  private final class PostGameActivitySubcomponentBuilder
      extends ActivityBuilder_BindPostGameActivity.PostGameActivitySubcomponent.Builder {
    private PostGameActivity activity;

    @Override
    public ActivityBuilder_BindPostGameActivity.PostGameActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(PostGameActivity.class.getCanonicalName() + " must be set");
      }
      return new PostGameActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PostGameActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state. Each dispatch creates a new one, but it holds nothing between injections.
   */
  private final class PostGameActivitySubcomponentImpl
      implements ActivityBuilder_BindPostGameActivity.PostGameActivitySubcomponent {
    private PostGameActivitySubcomponentImpl(PostGameActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(PostGameActivity activity) {
      injectMembers(activity);
    }

    /**
     * Writes the four shared base fields into the post-game activity.
     */
    private PostGameActivity injectMembers(PostGameActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Tournaments builder. It fails with IllegalStateException naming TournamentsActivity if build()
   * runs before a seed.
   */
  private final class TournamentsActivitySubcomponentBuilder
      extends ActivityBuilder_BindTournamentsActivity.TournamentsActivitySubcomponent.Builder {
    private TournamentsActivity activity;

    @Override
    public ActivityBuilder_BindTournamentsActivity.TournamentsActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(TournamentsActivity.class.getCanonicalName() + " must be set");
      }
      return new TournamentsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(TournamentsActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state, and the builder argument is not read.
   */
  private final class TournamentsActivitySubcomponentImpl
      implements ActivityBuilder_BindTournamentsActivity.TournamentsActivitySubcomponent {
    private TournamentsActivitySubcomponentImpl(TournamentsActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(TournamentsActivity activity) {
      injectMembers(activity);
    }

    /**
     * Four base fields only, as for the other activities that have no presenter.
     */
    private TournamentsActivity injectMembers(TournamentsActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the last entry in the activity map, with the same seed and build checks.
   */
  private final class SolitaireClassicOnlineActivitySubcomponentBuilder
      extends ActivityBuilder_BindSolitaireClassicOnlineActivity.SolitaireClassicOnlineActivitySubcomponent.Builder {
    private SolitaireClassicOnlineActivity activity;

    @Override
    public ActivityBuilder_BindSolitaireClassicOnlineActivity.SolitaireClassicOnlineActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(SolitaireClassicOnlineActivity.class.getCanonicalName() + " must be set");
      }
      return new SolitaireClassicOnlineActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SolitaireClassicOnlineActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds no state. Like the other nine subcomponents that create no presenter, it reads only the
   * outer provider fields.
   */
  private final class SolitaireClassicOnlineActivitySubcomponentImpl
      implements ActivityBuilder_BindSolitaireClassicOnlineActivity.SolitaireClassicOnlineActivitySubcomponent {
    private SolitaireClassicOnlineActivitySubcomponentImpl(SolitaireClassicOnlineActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(SolitaireClassicOnlineActivity activity) {
      injectMembers(activity);
    }

    /**
     * Sets the shared socket connection, Gson, Realm and dialog controller on the online classic
     * activity.
     */
    private SolitaireClassicOnlineActivity injectMembers(SolitaireClassicOnlineActivity instance) {
      BaseSocketActivity_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
      BaseSocketActivity_MembersInjector.injectGson(instance, gsonProvider.get());
      BaseSocketActivity_MembersInjector.injectRealm(instance, realmProvider.get());
      BaseSocketActivity_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
      return instance;
    }
  }

  /**
   * Collects the one required AppModule. build() may be called more than once; each call creates a
   * new component whose cached providers are separate from those of earlier components but wrap
   * the same module.
   */
  public static final class Builder {
    private AppModule module;

    private Builder() {}

    /**
     * Throws IllegalStateException naming AppModule if appModule(...) was never called, so a
     * component is never built around a null module.
     */
    public AppComponent build() {
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException. A second call replaces the stored module,
     * and the method returns this so calls can be chained.
     */
    public Builder appModule(AppModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
