// Stand-in for the parish portal's web API (/mapps/json.php), not the real server: it computes each
// reply from the records of the JSON data file given at start and changes them on each write call.
// Run: node stubs/portal-server.js <port> <data file>
const http = require('http');
const fs = require('fs');

const port = Number(process.argv[2] || 8080);
const db = JSON.parse(fs.readFileSync(process.argv[3] || __dirname + '/portal-data.json', 'utf8'));
const handlers = {};

// ---- common helpers ----
function user(q) {
    const id = q.username || q.user_name || q.user_id;
    const pwd = q.password !== undefined ? q.password : (q.pwd !== undefined ? q.pwd : q.password1);
    return db.users.find(u => u.id === id && (pwd === undefined || u.password === pwd));
}
// dd-MM-yyyy (or d-M-yyyy) -> {d, m, y} as numbers
function day(s) {
    const p = String(s || '').split('-').map(Number);
    return p.length === 3 ? { d: p[0], m: p[1], y: p[2] } : null;
}
function sameDay(a, b) { a = day(a); b = day(b); return !!a && !!b && a.d === b.d && a.m === b.m && a.y === b.y; }
function sameDayMonth(a, b) { a = day(a); b = day(b); return !!a && !!b && a.d === b.d && a.m === b.m; }
function today() { const t = new Date(); return t.getDate() + '-' + (t.getMonth() + 1) + '-' + t.getFullYear(); }
function nextId(list) { return String(list.reduce((n, r) => Math.max(n, Number(r.id) || 0), 0) + 1); }
function status(text) { return { status: text }; }

// ---- start: login, banner, password recovery, home menu ----
// the tiles of every area's section, in the order of the data file
function tiles() {
    return Object.assign({}, ...Object.values(db).map(sec => (sec && sec.tiles) || {}));
}
function tile(u, name, t, base) {
    const m = { name: name, display_menu: t.display_menu || name, image: t.image || name, count: t.count || 0 };
    if (t.url) m.URL = base + t.url.replace(/\{id\}/g, encodeURIComponent(u.id)).replace(/\{diocese\}/g, u.diocese_id).replace(/\{parish\}/g, u.parish_id);
    if (t.sub) m.arrayOtherMenus = t.sub.map(s => tile(u, s, tiles()[s], base));
    return m;
}
function menuOf(u, base) {
    return Object.entries(tiles()).filter(([, t]) => (t.users || []).includes(u.id)).map(([name, t]) => tile(u, name, t, base));
}
handlers.login = (q, b, base) => {
    const u = user(q);
    if (!q.username || !u || q.password === undefined) return status('Invalid login id or password');
    return { status: 'success', ...u.profile, my_id: u.id, diocese_id: u.diocese_id, home: u.home, menu: menuOf(u, base) };
};
handlers.LoginBanner = () => db.banner;
handlers.RecoverPassword = (q, b) => {
    const u = db.users.find(x => x.id === (b.username || q.username));
    return u ? status('Your password has been sent to ' + u.profile.email) : status('No user with login id ' + (b.username || q.username || ''));
};

// ---- area: profile ----
function profileOf(u, base) {
    const p = u.profile;
    return { name: p.mainName, phone: p.phone || '', email: p.email, address: p.address || '', photo: p.photo_data ? base + '/photo/' + encodeURIComponent(u.id) + '?v=' + p.photo_data.length : '' };
}
handlers.UserProfileView = (q, b, base) => { const u = user(q); return u ? profileOf(u, base) : 'null'; };
handlers.UserProfileSubmit = (q, b) => {
    const u = user(q);
    if (!u) return status('Invalid login');
    if (!b.name) return status('Name is required');
    Object.assign(u.profile, { mainName: b.name, phone: b.phone || '', email: b.email || '', address: b.address || '' });
    if (b.photo) u.profile.photo_data = b.photo;
    return status('Profile updated successfully');
};
handlers.UserPhotoDelete = (q) => {
    const u = user(q);
    if (!u || !u.profile.photo_data) return status(u ? 'No photo to remove' : 'Invalid login');
    delete u.profile.photo_data;
    return status('Photo removed');
};
// username = myID, password = the NEW one (in the url and the body); the old one comes in the body
handlers.ChangePassword = (q, b) => {
    const u = db.users.find(x => x.id === q.username);
    if (!u) return status('Invalid login id');
    if (b.old_password !== u.password) return status('Old password is incorrect');
    u.password = b.password;
    return status('Password changed successfully');
};
handlers.Contact = (q) => {
    const u = user(q);
    if (!u) return 'null';
    const p = db.profile.parishes.find(x => x.id === u.parish_id) || {};
    const d = db.profile.dioceses.find(x => x.id === u.diocese_id) || {};
    return { parish_phone: p.phone, parish_email: p.email, diocese_phone: d.phone, diocese_email: d.email };
};

// ---- area: appointments ----

// ---- area: events ----

// ---- area: daily ----

// ---- area: directories ----

// ---- area: family ----

// ---- area: catechism ----

// ---- area: tasks ----
// a record's date: d-M-yyyy, or "today"
function dateOf(r) { return r.date === 'today' ? today() : r.date; }
// a date as the app sends it (yyyy-MM-dd; empty = today) -> d-M-yyyy
function fromApp(s) { const p = String(s || '').split('-'); return p.length === 3 && p[0].length === 4 ? +p[2] + '-' + +p[1] + '-' + p[0] : (s || today()); }
// d-M-yyyy -> dd-MM-yyyy, the form that the edit screens read back
function padded(s) { return s.split('-').map(n => n.padStart(2, '0')).join('-'); }
// to-do list and day book: list a user's day, add/edit from the JSON body, remove by id
function dayEntries(name, fields, what) {
    return (q, b) => {
        const list = db.tasks[name];
        if (q.action_type === 'remove') {
            const i = list.findIndex(r => r.id === q.id);
            if (i < 0) return status(what + ' not found');
            list.splice(i, 1);
            return status(what + ' deleted');
        }
        const u = user(q);
        if (!u) return status('Invalid login');
        if (q.action_type === 'add' || q.action_type === 'edit') {
            const r = q.action_type === 'add' ? { id: nextId(list), user: u.id } : list.find(x => x.id === String(b.id) && x.user === u.id);
            if (!r) return status(what + ' not found');
            fields.forEach(f => r[f] = b[f]);
            r.date = fromApp(b.date);
            if (q.action_type === 'add') list.push(r);
            return status(what + (q.action_type === 'add' ? ' added' : ' updated'));
        }
        return list.filter(r => r.user === u.id && sameDay(dateOf(r), fromApp(q.date)))
            .map(({ user, ...r }) => ({ ...r, date: padded(dateOf(r)) }));
    };
}
handlers.TodoList = dayEntries('todos', ['title', 'remarks'], 'Task');
handlers.DayBook = dayEntries('daybook', ['type', 'amount', 'remarks'], 'Item');
handlers.HolyMass = () => ({ title: db.tasks.mass_types });
handlers.HolyMassDetails = (q) => db.tasks.mass_texts.find(r => r.htype_id === q.htype_id && sameDay(dateOf(r), fromApp(q.date))) || 'null';
// guidelines and homilies of the user's diocese
function ofDiocese(q, name) { const u = user(q); return u ? db.tasks[name].filter(r => r.diocese_id === u.diocese_id) : null; }
handlers.Guidelines = (q, b, base) => {
    const list = ofDiocese(q, 'guidelines');
    return list ? list.map(r => ({ title: r.title, desc: r.desc, attach: r.attach ? base + r.attach : '' })) : 'null';
};
handlers.Homilies = (q) => {
    const list = ofDiocese(q, 'homilies');
    return list ? list.map(({ diocese_id, ...h }) => h) : 'null';
};

// ---- server ----
function parseBody(text, type) {
    if (!text) return {};
    if (/json/.test(type || '')) { try { return JSON.parse(text); } catch (e) { return {}; } }
    return Object.fromEntries(new URLSearchParams(text));
}
http.createServer((req, res) => {
    let text = '';
    req.setEncoding('utf8');
    req.on('data', c => text += c);
    req.on('end', () => {
        const url = new URL(req.url, 'http://' + req.headers.host);
        const photo = url.pathname.match(/^\/photo\/(.+)$/);
        const owner = photo && db.users.find(u => u.id === decodeURIComponent(photo[1]));
        if (owner && owner.profile.photo_data) {
            res.writeHead(200, { 'Content-Type': 'image/png' });
            return res.end(Buffer.from(owner.profile.photo_data, 'base64'));
        }
        const q = Object.fromEntries(url.searchParams);
        const h = url.pathname === '/mapps/json.php' ? handlers[q.action || q.type] : null;
        let out;
        try {
            out = h ? h(q, parseBody(text, req.headers['content-type']), 'http://' + req.headers.host) : undefined;
        } catch (e) {
            console.error(e);
            out = status('error: ' + e.message);
        }
        if (out === undefined) {
            res.writeHead(404, { 'Content-Type': 'text/plain; charset=utf-8' });
            return res.end('not found');
        }
        res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
        res.end(typeof out === 'string' ? out : JSON.stringify(out));
    });
}).listen(port, '127.0.0.1', () => console.log('portal stand-in on http://127.0.0.1:' + port));
