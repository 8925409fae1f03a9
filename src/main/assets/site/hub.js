/* Injected by the hub app (SiteFragment.injectAsset) into every page of the site it shows:
   marks the page as shown inside the hub, for the site's own styles. */
document.documentElement.classList.add('in-hub');
