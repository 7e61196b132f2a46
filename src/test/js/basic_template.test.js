// Runs src/main/assets/basic_template.html in jsdom with the scripts that core/logo/editing generates for a kit
// (copied from the app: LogoEditor.kt, ContentUtils.kt, KitAttributeUtils.kt, WebviewUtils.kt) and checks the drawn DOM.
const { test } = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const { JSDOM } = require('jsdom');

const PAGE = fs.readFileSync(path.join(__dirname, '../../main/assets/basic_template.html'), 'utf8');

// loadKit: the Summit template's stacked layout (icon, header-0, caption-0), header font DejaVu Sans Bold,
// caption font DejaVu Serif, colours FFFFFF 1B2A41 E07A5F, the Cup icon; header "Café Nova".
const LOGO_JS = String.raw`if (typeof logo === 'undefined') { var logo = new LogoEditor.Logo(); }logo.setLayout(new LogoEditor.Layout('<svg xmlns="http:\/\/www.w3.org\/2000\/svg" viewBox="0 0 400 300" data-logo-version="2.0"><rect data-placeholder="background" data-color="0" width="400" height="300"\/><svg data-placeholder="icon" data-color="2" x="165" y="40" width="70" height="70"\/><text data-input-tag="header-0" data-color="1" data-max-width="360" x="200" y="175" font-size="44" text-anchor="middle"><\/text><text class="captionText" data-input-tag="caption-0" data-color="2" data-max-width="360" x="200" y="215" font-size="20" text-anchor="middle"><\/text><\/svg>'));logo.setFont(new LogoEditor.Font('DejaVu Sans','700','fonts\/DejaVuSans-Bold.ttf','normal'), '0');logo.setFont(new LogoEditor.Font('DejaVu Serif','400','fonts\/DejaVuSerif.ttf','normal'), '1');logo.setColor(new LogoEditor.Color('FFFFFF'), '0');logo.setColor(new LogoEditor.Color('1B2A41'), '1');logo.setColor(new LogoEditor.Color('E07A5F'), '2');logo.setText('Caf\u00E9 Nova', 'header-0');logo.setText('Fresh roasted coffee', 'caption-0');logo.setBackgroundOpacity(1);logo.setIcon(new LogoEditor.Icon('<svg xmlns="http:\/\/www.w3.org\/2000\/svg" viewBox="0 0 24 24"><path d="M4 6h13v8a5 5 0 0 1-5 5H9a5 5 0 0 1-5-5zm13 2h2a3 3 0 0 1 0 6h-2v-2h2a1 1 0 0 0 0-2h-2zM3 20h16v2H3z"\/><\/svg>'));logo.render('logo_template').then(function(){ waitForAnimationFrames(2); }).catch(function(error){ AndroidNative.loadKitError(error.message); })`;

// loadChildKit: the Marquee template's two-line layout (header-0, header-1, caption-0) without icon, header
// "Big Blue Shop", in the Facebook cover artboard (820×312).
const ARTBOARD_JS = String.raw`if (typeof artboard === 'undefined') { var artboard = new LogoEditor.Artboard(); }if (typeof logo === 'undefined') { var logo = new LogoEditor.Logo(); }logo.setLayout(new LogoEditor.Layout('<svg xmlns="http:\/\/www.w3.org\/2000\/svg" viewBox="0 0 400 300" data-logo-version="2.0"><rect data-placeholder="background" data-color="0" width="400" height="300"\/><text data-input-tag="header-0" data-color="1" data-max-width="360" x="200" y="120" font-size="52" text-anchor="middle"><\/text><text data-input-tag="header-1" data-color="2" data-max-width="360" x="200" y="175" font-size="52" text-anchor="middle"><\/text><text class="captionText" data-input-tag="caption-0" data-color="1" data-max-width="360" x="200" y="225" font-size="18" text-anchor="middle"><\/text><\/svg>'));logo.setFont(new LogoEditor.Font('DejaVu Sans Mono','400','fonts\/DejaVuSansMono.ttf','normal'), '0');logo.setFont(new LogoEditor.Font('DejaVu Sans','700','fonts\/DejaVuSans-Bold.ttf','normal'), '1');logo.setColor(new LogoEditor.Color('EAF4F4'), '0');logo.setColor(new LogoEditor.Color('1D3557'), '1');logo.setColor(new LogoEditor.Color('457B9D'), '2');logo.setText('Big', 'header-0');logo.setText('Blue Shop', 'header-1');logo.setText('Since 2019', 'caption-0');logo.setBackgroundOpacity(1);artboard.setLayout(new LogoEditor.Layout('<svg xmlns="http:\/\/www.w3.org\/2000\/svg" viewBox="0 0 820 312"><rect data-color="0" width="820" height="312"\/><svg data-placeholder="logo" x="40" y="40" width="740" height="232"\/><\/svg>'));artboard.setContent(logo);artboard.setColor(new LogoEditor.Color('EAF4F4'), '0');artboard.setColor(new LogoEditor.Color('1D3557'), '1');artboard.setColor(new LogoEditor.Color('457B9D'), '2');artboard.render('logo_template').then(function(){ waitForAnimationFrames(2); }).catch(function(error){ AndroidNative.loadKitError(error.message); })`;

const EMPTY_LOGO_JS = "if (typeof logo === 'undefined') { var logo = new LogoEditor.Logo(); }";
const RENDER_JS = "logo.render('logo_template').then(function(){ waitForAnimationFrames(2); })" +
  ".catch(function(error){ AndroidNative.loadKitError(error.message); })";

// Opens the page with the given bridges; each bridge records its calls in `calls` and `done` resolves when
// AndroidNative reports the end of a render (didWaitForFrames or loadKitError).
function open(bridgeNames) {
  const calls = [];
  let finish;
  const done = new Promise((resolve) => { finish = resolve; });
  const record = (bridge) => (name) => (...args) => {
    calls.push([bridge, name, ...args]);
    if (name !== 'basicTemplateLoaded') finish(name);
  };
  const dom = new JSDOM(PAGE, {
    runScripts: 'dangerously',
    pretendToBeVisual: true,
    beforeParse(window) {
      for (const bridge of bridgeNames) {
        const call = record(bridge);
        window[bridge] = { basicTemplateLoaded: call('basicTemplateLoaded'), didWaitForFrames: call('didWaitForFrames'),
          loadKitError: call('loadKitError') };
      }
    },
  });
  return { window: dom.window, document: dom.window.document, calls, done };
}

const attr = (el, name) => el && el.getAttribute(name);

test('a kit becomes a logo: texts, fonts, colours and icon reach their slots', async () => {
  const page = open(['AndroidNative']);
  assert.deepStrictEqual(page.calls, [['AndroidNative', 'basicTemplateLoaded']]);
  page.window.eval(LOGO_JS);
  assert.strictEqual(await page.done, 'didWaitForFrames');

  const svg = page.document.querySelector('#logo_template > svg');
  const header = svg.querySelector('[data-input-tag="header-0"]');
  const caption = svg.querySelector('[data-input-tag="caption-0"]');
  assert.strictEqual(header.textContent, 'Café Nova');
  assert.strictEqual(caption.textContent, 'Fresh roasted coffee');

  assert.deepStrictEqual([attr(header, 'font-family'), attr(header, 'font-weight'), attr(header, 'font-style')],
    ['"DejaVu Sans"', '700', 'normal']);
  assert.deepStrictEqual([attr(caption, 'font-family'), attr(caption, 'font-weight')], ['"DejaVu Serif"', '400']);
  const faces = page.document.getElementById('logo_fonts').textContent;
  assert.match(faces, /@font-face \{ font-family: "DejaVu Sans"; src: url\("fonts\/DejaVuSans-Bold.ttf"\); font-weight: 700;/);
  assert.match(faces, /font-family: "DejaVu Serif"; src: url\("fonts\/DejaVuSerif.ttf"\)/);

  const background = svg.querySelector('[data-placeholder="background"]');
  assert.deepStrictEqual([attr(background, 'fill'), attr(background, 'opacity')], ['#FFFFFF', '1']);
  assert.strictEqual(attr(header, 'fill'), '#1B2A41');
  assert.strictEqual(attr(caption, 'fill'), '#E07A5F');

  const icon = svg.querySelector('[data-placeholder="icon"]');
  assert.strictEqual(attr(icon, 'viewBox'), '0 0 24 24');
  assert.strictEqual(attr(icon, 'fill'), '#E07A5F');
  assert.strictEqual(icon.querySelectorAll('path').length, 1);
});

test('a logo goes into an artboard', async () => {
  const page = open(['AndroidNative']);
  page.window.eval(ARTBOARD_JS);
  assert.strictEqual(await page.done, 'didWaitForFrames');

  const svg = page.document.querySelector('#logo_template > svg');
  assert.strictEqual(attr(svg, 'viewBox'), '0 0 820 312');
  assert.strictEqual(attr(svg.querySelector(':scope > rect[data-color="0"]'), 'fill'), '#EAF4F4');
  const slot = svg.querySelector('[data-placeholder="logo"]');
  assert.strictEqual(attr(slot, 'viewBox'), '0 0 400 300');
  const text = (tag) => slot.querySelector(`[data-input-tag="${tag}"]`);
  assert.deepStrictEqual([text('header-0').textContent, text('header-1').textContent, text('caption-0').textContent],
    ['Big', 'Blue Shop', 'Since 2019']);
  assert.deepStrictEqual([attr(text('header-0'), 'font-family'), attr(text('caption-0'), 'font-family')],
    ['"DejaVu Sans Mono"', '"DejaVu Sans"']);
  assert.deepStrictEqual([attr(text('header-0'), 'fill'), attr(text('header-1'), 'fill')], ['#1D3557', '#457B9D']);
  assert.strictEqual(slot.querySelector('[data-placeholder="background"]').getAttribute('fill'), '#EAF4F4');
});

test('the palette editor\'s bridge, colour updates and render errors', async () => {
  // LogoEditingWebView registers only LogoEditingWebViewCallback: init, load the kit, then change colour 1.
  const editor = open(['LogoEditingWebViewCallback']);
  assert.deepStrictEqual(editor.calls, [['LogoEditingWebViewCallback', 'basicTemplateLoaded']]);
  editor.window.eval(EMPTY_LOGO_JS);
  await editor.window.eval(LOGO_JS.replace(EMPTY_LOGO_JS, ''));
  await editor.window.eval("logo.setColor(new LogoEditor.Color('FF3366'), '1');" + RENDER_JS);
  const header = editor.document.querySelector('#logo_template [data-input-tag="header-0"]');
  assert.deepStrictEqual([header.textContent, attr(header, 'fill')], ['Café Nova', '#FF3366']);

  // A logo without a layout cannot be drawn: the page reports it through loadKitError.
  const page = open(['AndroidNative']);
  page.window.eval(EMPTY_LOGO_JS + RENDER_JS);
  assert.strictEqual(await page.done, 'loadKitError');
  assert.deepStrictEqual(page.calls[1], ['AndroidNative', 'loadKitError', 'The logo has no layout']);
});
