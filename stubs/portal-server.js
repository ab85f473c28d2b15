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
// record dates: d-M-yyyy, or "today", "today+N"/"today-N" (days), with ":yyyy" for another year
function dated(s) {
    const m = /^today([+-]\d+)?(?::(\d{4}))?$/.exec(s || '');
    if (!m) return s;
    const t = new Date();
    t.setDate(t.getDate() + Number(m[1] || 0));
    return t.getDate() + '-' + (t.getMonth() + 1) + '-' + (m[2] || t.getFullYear());
}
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
// db.appointments: bishops (managers may see and change the appointments), venues, records.
// A record's times are kept without AM/PM (seap/eeap hold it); null = no time picked.
const appts = () => db.appointments;
// the records with their dates read through dated() ("today", "today+N"), for the replies; writes change appts().records
const apptRecords = () => appts().records.map(r => ({ ...r, e_date: dated(r.e_date), f_date: dated(r.f_date), t_date: dated(r.t_date) }));
const dayKey = s => { const d = day(s); return d ? d.y * 10000 + d.m * 100 + d.d : 0; };
const at = (date, time, ap) => date + (time ? ' ' + time + ' ' + ap : '');
function apptRow(r, engagedIfPrivate) {
    const bishop = appts().bishops.find(x => x.id === r.bishop_id) || {};
    const row = { bishop: bishop.name || '', date: r.f_date, full_date: r.f_date === r.t_date ? r.f_date : r.f_date + ' to ' + r.t_date,
        from: at(r.f_date, r.start_time, r.seap), to: at(r.t_date, r.end_time, r.eeap), time: '' };
    if (engagedIfPrivate && r.cat === '2') return Object.assign(row, { type: 'Engaged', title: 'Engaged', status: '', location: '', notes: '', remarks: '', contact_person: '', contact_person_email: '', contact_person_phone: '' });
    return Object.assign(row, { type: r.cat === '2' ? 'Private' : 'Public', title: r.title, status: r.status, location: r.location, notes: r.text,
        remarks: r.remarks, contact_person: r.c_person, contact_person_email: r.c_email, contact_person_phone: r.c_phone });
}
handlers.AppointmentCategory = (q) => {
    const of = t => appts().venues.filter(v => v.diocese_id === q.diocese_id && v.type === t).map(v => ({ val: v.val }));
    return { parish_info: of('parish_info'), institutions: of('institutions') };
};
// a day's programme of the diocese's bishops; a manager also gets the link to the appointments
handlers.BishopProgramme = (q, b, base) => {
    const out = [];
    appts().bishops.filter(x => x.diocese_id === q.diocese_id).forEach(x => {
        if (x.managers.includes(q.username))
            out.push({ appointment: { url: base + '/mapps/json.php?action=Appointments&bishop_id=' + x.id, title: 'Appointments of ' + x.name } });
        apptRecords().filter(r => r.bishop_id === x.id && !['Declined', 'Archived'].includes(r.status)
            && dayKey(r.f_date) <= dayKey(q.date) && dayKey(q.date) <= dayKey(r.t_date)).forEach(r => out.push(apptRow(r, true)));
    });
    return out;
};
handlers.Appointments = (q, b, base) => {
    const url = (action, r, extra) => base + '/mapps/json.php?action=' + action + '&id=' + r.id + (extra || '');
    const list = apptRecords().filter(r => r.bishop_id === q.bishop_id && r.status !== 'Archived').sort((x, y) => dayKey(x.f_date) - dayKey(y.f_date));
    return { add_url: base + '/mapps/json.php?action=AddAppointment&bishop_id=' + q.bishop_id, appointments: list.map(r => {
        const next = r.status === 'Confirmed' ? 'Pending' : 'Confirmed';
        return Object.assign(apptRow(r, false), { editURL: url('ViewAppointment', r), editActionURL: url('EditAppointment', r),
            popText: 'Mark this appointment as ' + next + '?', statusURL: url('AppointmentStatus', r, '&status=' + next),
            deletetext: 'Delete', popdeletetext: 'Do you want to delete this appointment?', deleteurl: url('DeleteAppointment', r),
            archivetext: 'Archive', poparchivetext: 'Do you want to archive this appointment?', archiveurl: url('AppointmentStatus', r, '&status=Archived'),
            declineText: 'Decline', popdeclineText: 'Do you want to decline this appointment?', declineURL: r.status === 'Declined' ? '' : url('AppointmentStatus', r, '&status=Declined') });
    }) };
};
handlers.ViewAppointment = (q) => apptRecords().filter(r => r.id === q.id);
// the form sends the button labels when no time was picked, and the time with its AM/PM
function saveAppointment(r, b) {
    if (!b.title || !day(b.f_date) || !day(b.t_date)) return status('Please enter the title, start date and end date');
    const time = t => /\d/.test(t || '') ? String(t).split(' ')[0] : null;
    Object.assign(r, { title: b.title, cat: String(b.cat), locationtype: b.locationtype, location: b.location || '', c_person: b.c_person || '',
        c_phone: b.c_phone || '', c_email: b.c_email || '', text: b.text || '', remarks: b.remarks || '', e_date: b.e_date || null,
        f_date: b.f_date, t_date: b.t_date, start_time: time(b.start_time), end_time: time(b.end_time) });
    r.seap = r.start_time ? b.seap : null;
    r.eeap = r.end_time ? b.eeap : null;
    return null;
}
handlers.AddAppointment = (q, b) => {
    const r = { id: nextId(appts().records), bishop_id: q.bishop_id, status: 'Pending' };
    const refused = saveAppointment(r, b);
    if (refused) return refused;
    appts().records.push(r);
    return status('Appointment added');
};
handlers.EditAppointment = (q, b) => {
    const r = appts().records.find(x => x.id === q.id);
    return r ? saveAppointment(r, b) || status('Appointment updated') : status('No such appointment');
};
handlers.AppointmentStatus = (q) => {
    const r = appts().records.find(x => x.id === q.id);
    if (!r) return status('No such appointment');
    r.status = q.status;
    return status('Appointment ' + q.status.toLowerCase());
};
handlers.DeleteAppointment = (q) => {
    const list = appts().records, i = list.findIndex(x => x.id === q.id);
    if (i < 0) return status('No such appointment');
    list.splice(i, 1);
    return status('Appointment deleted');
};

// ---- area: events ----
// db.events: rows of the grouped lists (groups), parishes with their timings by weekday, entries of
// the other lists (lists; "date": "today" is today), calendar entries of a user or parish (calendar).
// Tile URLs: type=wevent|sevent&menu=<list>&username=<id> (username last: MainActivity reads it).
const ev = () => db.events;
const DAYS = ['Sunday', 'Monday', 'Tuesday', 'Wednesday', 'Thursday', 'Friday', 'Saturday'];
const without = (r, ...keys) => Object.fromEntries(Object.entries(r).filter(([k]) => !keys.includes(k)));
const seen = (r, u) => (!r.parish_id || r.parish_id === u.parish_id) && (!r.diocese_id || r.diocese_id === u.diocese_id);
const ymd = x => x ? x.y * 10000 + x.m * 100 + x.d : 0;
const dateOf = (d, m, y) => ({ d: Number(d), m: Number(m), y: Number(y) });
// whether a calendar entry falls on a day: Once (1), From-To (10), Weekly (2), Monthly (3), Yearly (4)
function occurs(e, s) {
    const t = day(s), from = dateOf(e.d, e.m, e.y), wd = x => new Date(x.y, x.m - 1, x.d).getDay();
    if (!t || ymd(t) < ymd(from)) return false;
    if (e.occurence === '10') return ymd(t) <= ymd(dateOf(e.today, e.tomonth, e.toyear));
    if (e.occurence === '2') return wd(t) === wd(from);
    if (e.occurence === '3') return t.d === from.d;
    if (e.occurence === '4') return t.d === from.d && t.m === from.m;
    return ymd(t) === ymd(from);
}
const hm = s => s && s !== '00:00:00' ? s.slice(0, 5) : undefined;
handlers.wevent = (q) => {
    const u = user(q);
    const out = {};
    if (u && q.menu === 'timings') {
        // the user's parish first, then the others of the diocese; days from Sunday, as MainActivity opens today's
        ev().parishes.filter(p => p.diocese_id === u.diocese_id).sort((a, b) => (b.parish_id === u.parish_id) - (a.parish_id === u.parish_id))
            .forEach(p => out[p.name] = Object.fromEntries(DAYS.map(d => [d, (p.timings[d] || []).map(t => ({ ...t, map: p.map }))])));
    } else if (u) {
        ev().groups.filter(r => r.menu === q.menu && seen(r, u))
            .forEach(r => (out[r.group] = out[r.group] || []).push(without(r, 'menu', 'group', 'parish_id', 'diocese_id')));
    }
    return Object.keys(out).length ? out : 'null';
};
// a day's bishops' programme: the public appointments (area appointments) and, for their managers, the link to them
function programme(q, u, base) {
    const out = [];
    db.appointments.bishops.filter(x => x.diocese_id === u.diocese_id).forEach(x => apptRecords()
        .filter(r => r.bishop_id === x.id && r.cat === '1' && !['Declined', 'Archived'].includes(r.status)
            && dayKey(r.f_date) <= dayKey(q.date) && dayKey(q.date) <= dayKey(r.t_date))
        .forEach(r => out.push({ title: r.title, date: r.f_date === r.t_date ? r.f_date : r.f_date + ' to ' + r.t_date, desc: r.location,
            start_time: r.start_time ? r.start_time + ' ' + r.seap : undefined, end_time: r.end_time ? r.end_time + ' ' + r.eeap : undefined, bishop: x.name })));
    const bishops = db.appointments.bishops.filter(x => x.diocese_id === u.diocese_id);
    if (!out.length && bishops.length) out.push({ bishop: bishops[0].name });
    bishops.filter(x => x.managers.includes(u.id))
        .forEach(x => out.push({ appointment: { url: base + '/mapps/json.php?action=Appointments&bishop_id=' + x.id } }));
    return out;
}
handlers.sevent = (q, b, base) => {
    const u = user(q);
    if (!u) return 'null';
    let out;
    if (q.menu === 'personal' || q.menu === 'parish')
        out = ev().calendar.filter(e => e.kind === q.menu && (q.menu === 'personal' ? e.owner === u.id : e.parish_id === u.parish_id) && occurs(e, q.date))
            .map(e => ({ title: e.title, date: q.date, start_time: hm(e.start_time), end_time: hm(e.end_time), desc: e.text, cal_id: e.id, parent_id: e.occurence === '10' ? e.id : '0' }));
    else if (q.menu === 'bishops')
        out = programme(q, u, base);
    else
        out = ev().lists.filter(r => r.menu === q.menu && seen(r, u) && (!q.alert_id || r.id === q.alert_id)
            && (!q.date || sameDay(dated(r.date), q.date)))
            .map(r => ({ ...without(r, 'menu', 'id', 'parish_id', 'diocese_id'), date: dated(r.date) }));
    if (!q.date) return out.length ? out : 'null';
    // a day without entries: one element with the web calendar's link only
    const calUrl = base + '/apps/find-login.php?user_name=' + encodeURIComponent(u.id) + '&openfrom=Cal';
    return out.length ? out.map((e, i) => i ? e : { cal_url: calUrl, ...e }) : [{ cal_url: calUrl }];
};
handlers.AlertDocument = (q, b, base) => handlers.sevent({ ...q, menu: 'alerts' }, b, base);
// calendar entries: the form sends user_name (the login id), times as H:m:00 (kept as HH:mm:ss)
function entry(kind, q, u) {
    return ev().calendar.find(e => e.kind === kind && e.id === q.cal_id && (!u || (kind === 'personal' ? e.owner === u.id : e.parish_id === u.parish_id)));
}
function saveEntry(kind, edit) {
    return (q, b) => {
        const u = db.users.find(x => x.id === b.user_name);
        const e = u && (edit ? entry(kind, b, u) : { id: nextId(ev().calendar), kind: kind, owner: u.id, parish_id: u.parish_id });
        if (!e) return status(u ? 'No such entry' : 'Invalid user');
        if (!b.title || !b.d) return status('Title and date are required');
        const time = s => (s || '00:00:00').split(':').map(n => n.padStart(2, '0')).join(':');
        Object.assign(e, { title: b.title, text: b.text || '', d: b.d, m: b.m, y: b.y, today: b.today, tomonth: b.tomonth, toyear: b.toyear,
            start_time: time(b.start_time), end_time: time(b.end_time), occurence: b.occurence || '1' });
        if (!edit) ev().calendar.push(e);
        return status(edit ? 'Calendar entry updated' : 'Calendar entry added');
    };
}
function viewEntry(kind) {
    return (q) => {
        const e = entry(kind, q);
        return e ? { ...without(e, 'id', 'kind', 'owner', 'parish_id'), cal_id: e.id, parent_id: e.occurence === '10' ? e.id : '0' } : 'null';
    };
}
function deleteEntry(kind) {
    return (q) => {
        const e = entry(kind, q);
        if (!e) return status('No such entry');
        ev().calendar.splice(ev().calendar.indexOf(e), 1);
        return status('Calendar entry deleted');
    };
}
handlers.AddPersonalCalendar = saveEntry('personal', false);
handlers.EditPersonalCalendar = saveEntry('personal', true);
handlers.ViewPersonalCalendar = viewEntry('personal');
handlers.DeletePersonalCalendar = deleteEntry('personal');
handlers.AddParishCalendar = saveEntry('parish', false);
handlers.EditParishCalendar = saveEntry('parish', true);
handlers.ViewParishCalendar = viewEntry('parish');
handlers.DeleteParishCalendar = deleteEntry('parish');

// ---- area: daily ----
function time(s) { const d = day(dated(s)); return d ? new Date(d.y, d.m - 1, d.d).getTime() : NaN; }
// the records of a daily list that belong to the user's diocese and parish
function scoped(q, list) {
    const u = user(q);
    return u ? (db.daily[list] || []).filter(r => (!r.diocese_id || r.diocese_id === u.diocese_id) && (!r.parish_id || r.parish_id === u.parish_id)) : [];
}
// people whose date of that event (dob, wedding, death, ordination, feast) falls on the day and month asked
function greeted(q) {
    const label = { dob: 'Birthday', wedding: 'Wedding Anniversary', death: 'Death Anniversary', ordination: 'Ordination Anniversary', feast: 'Feast' }[q.event];
    return scoped(q, q.list).filter(p => sameDayMonth(dated(p[q.event]), q.date)).map(p => {
        const n = day(q.date).y - day(dated(p[q.event])).y;
        return { p: p, text: q.event === 'feast' ? 'Feast of ' + p.patron : label + ': ' + n + (n === 1 ? ' year' : ' years') };
    });
}
// member and priest birthdays, anniversaries and feasts (WeddingAnniversaryActivity)
handlers.DayGreetings = q => ({
    data: greeted(q).map(({ p, text }) => ({ name: p.name, diocese_name: p.diocese_name || '', d_location: p.location || '', country: p.country || '',
        photo: p.photo, member_photo2: p.photo2, phone: p.phone, email: p.email, profile: p.profile, text: text, doo: dated(p.wedding) }))
});
// seminarians' birthdays and feasts (ReligiousBirthdayActivity); an empty body for an unknown login
handlers.DayReligious = q => !user(q) ? '' : greeted(q).map(({ p, text }) => ({ m_name: p.name, m_desig: p.desig, c_home: p.home, c_photo: p.photo,
    m_phone: p.phone, m_email: p.email, text: text }));
// deaths announced from the day of death until the burial (ObituaryActivity)
handlers.Obituaries = q => ({
    data: scoped(q, 'obituaries').filter(o => time(o.exp_date) <= time(q.date) && time(q.date) <= time(o.burial_date)).map(o => ({
        name: o.name, member_photo: o.photo, exp_date: dated(o.exp_date), burial_date: dated(o.burial_date), dob: o.dob, profile: o.profile,
        app_rip_note: o.rip_note, gr_name: o.gr_name, gr_relation: o.gr_relation, gr_phone: o.gr_phone, gr_email: o.gr_email,
        parish_name: o.parish_name, location: o.location }))
});
// the living priests of the user's diocese (DetailPageActivity, "Priest List")
handlers.DiocesePriests = q => ({
    priests: scoped(q, 'priests').filter(p => !p.death).map(p => ({ name: p.name, phone: p.phone, email: p.email, priest_photo: p.photo, diocese_name: p.diocese_name }))
});
// the user's diocese office, then its functionaries (DetailPageActivity, "Diocese Functionaries")
handlers.DioceseFunctionaries = q => ({
    diocese: scoped(q, 'dioceses').map(d => ({ name: d.name, diocese_phone: d.phone, diocese_email: d.email, diocese_photo: d.photo, diocese_name: d.name })),
    functionaries: scoped(q, 'functionaries').map(f => ({ name: '<b>' + f.name + '</b>, ' + f.desig, phone: f.phone, email: f.email, photo: f.photo }))
});
// the day's entries of one of the user's calendars (house, province, council), from f_date to date
function calendarDay(q, name) {
    return scoped(q, 'calendar').filter(r => r.calendar === name && time(r.f_date) <= time(q.date) && time(q.date) <= time(r.date || r.f_date))
        .map(r => ({ title: r.title, desc: r.desc, f_date: dated(r.f_date), date: dated(r.date || r.f_date), start_time: r.start_time, end_time: r.end_time }));
}
// the combined day calendar (DailyCalendarActivity): every calendar as a group, [[]] when it has nothing that day,
// and {} when none has anything; the personal calendar (area events) and the programmes (area appointments) as their own screens show them
handlers.DailyCalendar = (q, b, base) => {
    const u = user(q);
    if (!u) return 'null';
    const groups = {};
    for (const c of db.daily.calendars) {
        if (c === 'Personal Calendar')
            groups[c] = handlers.sevent({ ...q, menu: 'personal' }, b, base).filter(e => e.title).map(e => ({ ...e, f_date: e.date }));
        else if (c === 'Provincial Programmes')
            groups[c] = handlers.BishopProgramme({ ...q, diocese_id: u.diocese_id }, b, base).filter(e => !e.appointment);
        else
            groups[c] = calendarDay(q, c);
    }
    return Object.values(groups).some(l => l.length) ? Object.fromEntries(Object.entries(groups).map(([c, l]) => [c, [l]])) : {};
};
// one calendar's day on its own screen (MainActivity's dated list); an element without title when there is none
handlers.CalendarDay = q => { const l = calendarDay(q, q.calendar); return l.length ? l : [{}]; };

// ---- area: directories ----
// a list's records of the diocese that the URL names, for a known user
function ofDiocese(q, list) {
    return user(q) ? db.directories[list].filter(r => r.diocese_id === q.diocese_id) : [];
}
handlers.PriestList = q => ({ data: ofDiocese(q, 'priests') });
handlers.SeminariansList = q => ({ data: ofDiocese(q, 'seminarians') });
handlers.Departed = q => ({ data: ofDiocese(q, 'departed') });
handlers.ParishList = q => ofDiocese(q, 'parishes');
handlers.DiocesanInstitutions = q => ofDiocese(q, 'institutions');
// religious of the diocese grouped by home: { "<home>": [religious, ...] }
handlers.Congregations = q => {
    const homes = {};
    ofDiocese(q, 'religious').forEach(r => (homes[r.c_home] = homes[r.c_home] || []).push(r));
    return homes;
};
// { "<province>": [{ diocese_id, office..., lists: { present: [members] } or "" when it has none }] };
// a province whose record has no present list comes without lists
handlers.ProvinceList = q => {
    const out = {};
    if (user(q)) db.directories.provinces.forEach(p => {
        const { title, present, ...office } = p;
        out[title] = [present ? { ...office, lists: present.length ? { present: present } : '' } : office];
    });
    return out;
};
// Associates, Generalate and Curia: the staff records of that list
handlers.Associates = handlers.Generalate = handlers.Curia = q => user(q) ? db.directories.staff.filter(r => r.list === q.action) : [];
handlers.FamilyDirectory = q => user(q) ? db.directories.families.filter(r => r.parish_id === q.parish_id) : [];

// ---- area: family ----
const fam = () => db.family;
// a path in the records becomes a URL on this server
const famUrl = (p, base) => p && p[0] === '/' ? base + p : (p || '');
const famGroup = (q, u) => u && fam().groups.find(g => g.id === q.sub_cat_id && g.parish_id === u.parish_id);
const famRegs = e => fam().registrations.filter(r => r.event_id === e.id);
// the family groups of the user's parish, each with its representatives
handlers.FFamilyGroups = (q) => {
    const u = user(q);
    const groups = u ? fam().groups.filter(g => g.parish_id === u.parish_id) : [];
    if (!groups.length) return 'null';
    return Object.fromEntries(groups.map(g => [g.title, [{ sub_cat_id: g.id, patron_photo: g.patron_photo, login: g.login, username: u.id, rep: g.reps }]]));
};
handlers.FFamilyGroupsMember = (q) => {
    const g = famGroup(q, user(q));
    return g ? { [g.id]: fam().members.filter(m => m.group_id === g.id)
        .map(m => ({ name: m.name, pres_phone: m.phone, pres_email: m.email, family_photo: m.family_photo, photo: m.photo })) } : 'null';
};
handlers.FFamilyGroupsCircular = (q, b, base) => {
    const g = famGroup(q, user(q));
    const list = g ? fam().circulars.filter(c => c.group_id === g.id) : [];
    return list.length ? { [g.id]: list.map(c => ({ title: c.title, date: c.date, document: famUrl(c.document, base) })) } : 'null';
};
// the parish's events open for registration, with the members registered and the seats left; {} when there are none
handlers.EventRegistration = (q, b, base) => {
    const u = user(q);
    const events = u ? fam().events.filter(e => e.parish_id === u.parish_id) : [];
    return Object.fromEntries(events.map(e => [e.id, [{
        sub_cat_id: e.id, group_id: e.group_id, description: e.description, sub_cat_name: e.name,
        avl_seat: e.seats === '' ? '' : String(Number(e.seats) - famRegs(e).length),
        user_id: famRegs(e).map(r => r.user_id).join(','), last_reg_date: dated(e.last_reg_date), remarks: e.remarks,
        docs: e.docs.map(d => ({ title: d.title, document: famUrl(d.document, base) }))
    }]]));
};
handlers.GroupsMemberListPriest = (q) => {
    const u = user(q);
    const e = u && fam().events.find(x => x.id === q.sub_cat_id && x.parish_id === u.parish_id);
    if (!e) return 'null';
    return fam().members.filter(m => m.group_id === e.group_id).map(m => {
        const r = famRegs(e).find(x => x.user_id === m.user_id);
        return { user_id: m.user_id, member_id: m.member_id, parish_id: m.parish_id, diocese_id: m.diocese_id, registered_id: r ? r.id : '', name: m.name };
    });
};
// "registeration" lists the event group's members to register; the others are unregistered
handlers.EventRegistrationSubmitPriest = (q, b) => {
    const e = fam().events.find(x => x.id === b.sub_cat_id);
    if (!e) return status('No such event');
    const group = fam().members.filter(m => m.group_id === e.group_id).map(m => m.user_id);
    const ids = String(b.registeration || '').split(',').filter(id => group.includes(id));
    if (e.seats !== '' && ids.length > Number(e.seats)) return status('Sorry! Only ' + e.seats + ' seats available');
    fam().registrations = fam().registrations.filter(r => r.event_id !== e.id);
    ids.forEach(id => fam().registrations.push({ id: nextId(fam().registrations), event_id: e.id, user_id: id }));
    return status('Registered ' + ids.length + ' members for ' + e.name);
};
// a day's services of the parish; mine=1 keeps those the user serves in
handlers.ServicesSchedules = (q, b, base) => {
    const u = user(q);
    if (!u) return 'null';
    return fam().schedules.filter(s => s.parish_id === u.parish_id && sameDay(dated(s.date), q.date) && (!q.mine || s.members.includes(u.id)))
        .map(s => ({
            dt_from: s.dt_from, dt_to: s.dt_to, title: s.title, remarks: s.remarks, notes: s.notes, nonmembers: s.nonmembers,
            cal_url: base + '/apps/find-login.php?user_name=' + u.id + '&openfrom=services',
            members_details: fam().members.filter(m => s.members.includes(m.user_id))
                .map(m => ({ members: m.name, membersphone: m.phone, membersphoto: m.photo, membersemail: m.email }))
        }));
};
// the user's payments due on the day
handlers.RecurringPayments = (q, b, base) => {
    const u = user(q);
    if (!u) return 'null';
    return {
        cal_url: base + '/apps/find-login.php?user_name=' + u.id + '&openfrom=payments',
        data: fam().payments.filter(p => p.user_id === u.id && sameDay(dated(p.due_date), q.date)).map(p => {
            const { user_id, ...rest } = p;
            return Object.assign(rest, { due_date: dated(p.due_date), receipt: famUrl(p.receipt, base) });
        })
    };
};

// ---- area: catechism ----
const cat = () => db.catechism;
const teacher = (u) => /^[TSU]/.test(u.id);
const dayNo = (s) => { const t = day(s); return t ? t.y * 10000 + t.m * 100 + t.d : 0; };
const ofClass = (r, q) => r.class === q.class && r.lang === q.lang && (q.section === undefined || r.section === q.section);
// the Catechism tile: a teacher's classes, or a family's students with their class card
handlers.Catechism = (q, b, base) => {
    const u = user(q);
    if (!u) return [];
    if (teacher(u)) return cat().classes.filter(c => c.teacher === u.id).map(c => ({ class: c.class, section: c.section, lang: c.lang }));
    return cat().students.filter(s => s.family === u.id).map(s => {
        const c = cat().classes.find(k => ofClass(k, s)) || {};
        const t = db.users.find(x => x.id === c.teacher) || { id: '', profile: {} };
        // term 1 runs June to October, term 2 the rest of the school year
        const abs = cat().absences.filter(a => a.student_id === s.student_id).map(a => day(a.date).m);
        return {
            name: s.name, student_photo: s.photo, teachername: t.profile.mainName || '', teacherphone: c.teacher_phone || '',
            teacheremail: t.profile.email || '', term1absent: String(abs.filter(m => m >= 6 && m <= 10).length),
            term2absent: String(abs.filter(m => m < 6 || m > 10).length), division: s.section, class: s.class, medium: s.lang,
            totalmarks: s.totalmarks, term1marks: s.term1marks, teacher_photo: t.profile.photo_data ? base + '/photo/' + encodeURIComponent(t.id) : '',
            count_lesson: cat().lessons.filter(l => ofClass(l, { class: s.class, lang: s.lang })).length,
            count_dwl: cat().downloads.filter(d => ofClass(d, { class: s.class, lang: s.lang })).length
        };
    });
};
handlers.Lessons = (q) => user(q) ? cat().lessons.filter(l => ofClass(l, { class: q.class, lang: q.lang })).map(l => ({ title: l.title, desc: l.desc })) : [];
handlers.CatDownloads = (q) => user(q) ? cat().downloads.filter(d => ofClass(d, { class: q.class, lang: q.lang }))
    .map(d => ({ title: d.title, category: d.category, class: d.class, medium: d.lang, doc: d.doc })) : [];
// the roll of a class for a day; only today's roll can be marked (weekday "0" = read only)
handlers.RollLists = (q) => {
    const u = user(q);
    if (!u || !teacher(u)) return [];
    return cat().students.filter(s => ofClass(s, q)).map(s => ({
        weekday: sameDay(q.date, today()) ? '1' : '0', parish_id: u.parish_id, diocese_id: u.diocese_id, class: s.class,
        section: s.section, lang: s.lang, student_id: s.student_id, name: s.name, photo: s.photo, phone: s.phone, email: s.email,
        value: cat().absences.some(a => a.student_id === s.student_id && sameDay(a.date, q.date)) ? '1' : '0'
    }));
};
handlers.RollListsSubmit = (q, b) => {
    const u = user(q);
    if (!u || !teacher(u)) return [status('Invalid login')];
    const ids = b.student_id || [], d = today();
    cat().absences = cat().absences.filter(a => !(ids.includes(a.student_id) && sameDay(a.date, d)));
    ids.forEach((id, i) => { if ((b.value || [])[i] === '1') cat().absences.push({ student_id: id, date: d }); });
    return [status('Attendance saved: ' + cat().absences.filter(a => ids.includes(a.student_id) && sameDay(a.date, d)).length + ' absent')];
};
// the diocese's latest quiz, one row per question, with the ids the app sends back
handlers.Quiz = (q) => {
    const u = user(q);
    const quiz = u && cat().quizzes.filter(z => z.diocese_id === q.diocese_id).pop();
    if (!quiz) return [];
    return quiz.questions.map(x => ({ quiz_id: quiz.quiz_id, family_id: u.id, parish_id: u.parish_id, diocese_id: quiz.diocese_id, ...x }));
};
function score(b) {
    if (!db.users.find(x => x.id === b.username)) return null;
    let s = cat().scores.find(x => x.quiz_id === b.quiz_id && x.family_id === b.family_id);
    if (!s) cat().scores.push(s = { quiz_id: b.quiz_id, family_id: b.family_id, parish_id: b.parish_id, diocese_id: b.diocese_id });
    return s;
}
handlers.SubmitQuiz = (q, b) => {
    const s = score(b);
    if (!s) return [status('Invalid user')];
    Object.assign(s, { score: '0', q_time: '0' });
    return [status('Quiz started')];
};
handlers.UpdateQuiz = (q, b) => {
    const s = score(b);
    if (!s) return [status('Invalid user')];
    Object.assign(s, { score: b.score, q_time: b.q_time });
    return [status('Your score ' + s.score + ' (time ' + s.q_time + ' s) has been recorded')];
};
handlers.QuizWinner = (q) => { const u = user(q); return u ? cat().winners.filter(w => w.diocese_id === u.diocese_id) : []; };
handlers.QuizWinnerForane = () => cat().forane_winners;
// the user's diocese's poll running today; once voted, only the status comes
handlers.OpinionPoll = (q) => {
    const u = user(q);
    const n = dayNo(today());
    const p = u && cat().polls.find(x => x.diocese_id === u.diocese_id && dayNo(x.from_date) <= n && n <= dayNo(x.to_date));
    if (!p) return [status('No opinion poll now')];
    const { options, ...poll } = p;
    const voted = cat().votes.some(v => v.poll_id === p.poll_id && v.username === u.id);
    return [{ ...poll, option: voted ? [] : options, status: voted ? 'You have already voted in this poll' : '' }];
};
handlers.SubmitOpinionPoll = (q, b) => {
    const p = cat().polls.find(x => x.poll_id === b.poll_id);
    if (!db.users.find(x => x.id === b.username) || !p || !p.options.some(o => o.op_id === b.op_id)) return [status('Invalid vote')];
    if (cat().votes.some(v => v.poll_id === p.poll_id && v.username === b.username)) return [status('You have already voted in this poll')];
    cat().votes.push({ poll_id: p.poll_id, username: b.username, op_id: b.op_id });
    return [status('Thank you for your vote. Votes so far: ' + cat().votes.filter(v => v.poll_id === p.poll_id).length)];
};

// ---- area: tasks ----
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
        return list.filter(r => r.user === u.id && sameDay(dated(r.date), fromApp(q.date)))
            .map(({ user, ...r }) => ({ ...r, date: padded(dated(r.date)) }));
    };
}
handlers.TodoList = dayEntries('todos', ['title', 'remarks'], 'Task');
handlers.DayBook = dayEntries('daybook', ['type', 'amount', 'remarks'], 'Item');
handlers.HolyMass = () => ({ title: db.tasks.mass_types });
handlers.HolyMassDetails = (q) => db.tasks.mass_texts.find(r => r.htype_id === q.htype_id && sameDay(dated(r.date), fromApp(q.date))) || 'null';
// guidelines and homilies of the user's diocese
function dioceseRecords(q, name) { const u = user(q); return u ? db.tasks[name].filter(r => r.diocese_id === u.diocese_id) : null; }
handlers.Guidelines = (q, b, base) => {
    const list = dioceseRecords(q, 'guidelines');
    return list ? list.map(r => ({ title: r.title, desc: r.desc, attach: r.attach ? base + r.attach : '' })) : 'null';
};
handlers.Homilies = (q) => {
    const list = dioceseRecords(q, 'homilies');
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
