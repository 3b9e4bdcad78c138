/*
 * Declares the app's dependency-injection component tree. SingletonC is the root, with ServiceC
 * and ActivityRetainedC beneath it. ActivityC and ViewModelC sit under the retained component,
 * FragmentC and ViewC under the activity, and ViewWithFragmentC under the fragment. Each parent
 * reaches its child through a builder module: the module's subcomponents attribute names the
 * child, and its @Binds method exposes the child's Builder as the library's builder type. The
 * classes each level can inject come from the *_GeneratedInjector interfaces it implements, and
 * the objects it can supply come from its modules list and its ancestors.
 */
package com.dorvinex.devtrack;

import com.dorvinex.devtrack.ads.RewardDialog_GeneratedInjector;
import com.dorvinex.devtrack.alerts.AlertsFragment_GeneratedInjector;
import com.dorvinex.devtrack.alerts.AlertsViewModel_HiltModules;
import com.dorvinex.devtrack.alerts.EditAlertActivity_GeneratedInjector;
import com.dorvinex.devtrack.alerts.EditAlertViewModel_HiltModules;
import com.dorvinex.devtrack.assets.AssetsActivity_GeneratedInjector;
import com.dorvinex.devtrack.assets.AssetsViewModel_HiltModules;
import com.dorvinex.devtrack.correlation.CorrelationFragment_GeneratedInjector;
import com.dorvinex.devtrack.correlation.CorrelationViewModel_HiltModules;
import com.dorvinex.devtrack.correlations.CorrelationsFragment_GeneratedInjector;
import com.dorvinex.devtrack.correlations.CorrelationsViewModel_HiltModules;
import com.dorvinex.devtrack.dagger.DataModule;
import com.dorvinex.devtrack.dagger.NetworkModule;
import com.dorvinex.devtrack.divergence.DivergenceFragment_GeneratedInjector;
import com.dorvinex.devtrack.divergence.DivergenceViewModel_HiltModules;
import com.dorvinex.devtrack.groups.GroupsActivity_GeneratedInjector;
import com.dorvinex.devtrack.groups.GroupsViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class App_HiltComponents {
  /**
   * Private so the class is never created and only groups the nested components and modules.
   */
  private App_HiltComponents() {
  }

  /**
   * Innermost component, created through the ViewWithFragmentCBuilderModule that FragmentC
   * installs. It lists no modules of its own, so it offers only bindings from the fragment level
   * and above.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * ViewWithFragmentCBuilderModule binds this builder to ViewWithFragmentComponentBuilder, which
     * is the type requested through FragmentC's ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component and child of ActivityC. Implementing each fragment's injector
   * interface gives it inject methods for RewardDialog, AlertsFragment, CorrelationFragment,
   * CorrelationsFragment and DivergenceFragment, so a new injectable fragment must be added to
   * this implements list. Its builder module and entry point let views inside a fragment obtain a
   * ViewWithFragmentC.
   */
  @Subcomponent(
      modules = App_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements RewardDialog_GeneratedInjector, AlertsFragment_GeneratedInjector, CorrelationFragment_GeneratedInjector, CorrelationsFragment_GeneratedInjector, DivergenceFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views attached directly to an activity. ActivityC installs ViewCBuilderModule
   * and exposes this builder through ViewComponentBuilderEntryPoint, and like ViewWithFragmentC it
   * adds no modules.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * One component per ViewModel, created from ActivityRetainedC through ViewModelCBuilderModule.
   * It holds the BindsModule of each of the seven ViewModels, while each matching KeyModule is
   * installed in ActivityRetainedC, so adding a ViewModel means adding its modules to both lists.
   * The factory reads these bindings through ViewModelFactoriesEntryPoint.
   */
  @Subcomponent(
      modules = {
          AlertsViewModel_HiltModules.BindsModule.class,
          AssetsViewModel_HiltModules.BindsModule.class,
          CorrelationViewModel_HiltModules.BindsModule.class,
          CorrelationsViewModel_HiltModules.BindsModule.class,
          DivergenceViewModel_HiltModules.BindsModule.class,
          EditAlertViewModel_HiltModules.BindsModule.class,
          GroupsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component and child of ActivityRetainedC. It injects MainActivity,
   * EditAlertActivity, AssetsActivity and GroupsActivity, and it installs the builder modules for
   * FragmentC and ViewC, so fragments and views take their bindings through it. The default
   * ViewModel factory module and entry points give each activity its ViewModel factory.
   */
  @Subcomponent(
      modules = {
          App_HiltComponents.FragmentCBuilderModule.class,
          App_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, EditAlertActivity_GeneratedInjector, AssetsActivity_GeneratedInjector, GroupsActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Retained parent of both ActivityC and ViewModelC, attached through their builder modules. It
   * also holds the KeyModule of every ViewModel and the lifecycle module that
   * HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint reads.
   */
  @Subcomponent(
      modules = {
          AlertsViewModel_HiltModules.KeyModule.class,
          App_HiltComponents.ActivityCBuilderModule.class,
          App_HiltComponents.ViewModelCBuilderModule.class,
          AssetsViewModel_HiltModules.KeyModule.class,
          CorrelationViewModel_HiltModules.KeyModule.class,
          CorrelationsViewModel_HiltModules.KeyModule.class,
          DivergenceViewModel_HiltModules.KeyModule.class,
          EditAlertViewModel_HiltModules.KeyModule.class,
          GroupsViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component and child of SingletonC through ServiceCBuilderModule. It injects only
   * MessagingService and adds no modules, so the service sees singleton-level bindings alone.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements MessagingService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          App_HiltComponents.ActivityRetainedCBuilderModule.class,
          App_HiltComponents.ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          DataModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        App_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(App_HiltComponents.FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(App_HiltComponents.ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(App_HiltComponents.ViewModelC.Builder builder);
  }

  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(App_HiltComponents.ActivityC.Builder builder);
  }

  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Installed only in SingletonC, so retained components, and through them activities and
     * ViewModels, always descend from the root.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(
        App_HiltComponents.ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(App_HiltComponents.ServiceC.Builder builder);
  }
}
