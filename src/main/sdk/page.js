// Stand-in for the sign-in and pay service's page script (not rebuilt): shows the parameters in
// the page's URL and points its link at the sdk:// command its screen expects, passing on the
// parameters the link names in data-keys.
var query = location.hash.substring(1), params = {};
query.split('&').forEach(function (kv) { var i = kv.indexOf('='); params[kv.substring(0, i)] = kv.substring(i + 1); });
document.getElementById('params').textContent = decodeURIComponent(query.replace(/&/g, '\n'));
var next = document.getElementById('next'), keys = next.getAttribute('data-keys');
next.href = next.getAttribute('data-cmd') + (keys ? '?' + keys.split(',').map(function (k) { return k + '=' + (params[k] || ''); }).join('&') : '');
