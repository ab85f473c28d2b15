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

// ---- area: appointments ----

// ---- area: events ----

// ---- area: daily ----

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
// { "<province>": [{ diocese_id, office..., lists: { present: [members] } or "" when it has none }] }
handlers.ProvinceList = q => {
    const out = {};
    if (user(q)) db.directories.provinces.forEach(p => {
        const { title, present, ...office } = p;
        out[title] = [{ ...office, lists: present.length ? { present: present } : '' }];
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
// "today", "today+1", "today-2" in a record's date -> d-M-yyyy
function famDay(s) {
    const m = /^today([+-]\d+)?$/.exec(s || '');
    if (!m) return s;
    const t = new Date();
    t.setDate(t.getDate() + Number(m[1] || 0));
    return t.getDate() + '-' + (t.getMonth() + 1) + '-' + t.getFullYear();
}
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
// the parish's events open for registration, with the members registered and the seats left
handlers.EventRegistration = (q, b, base) => {
    const u = user(q);
    const events = u ? fam().events.filter(e => e.parish_id === u.parish_id) : [];
    if (!events.length) return 'null';
    return Object.fromEntries(events.map(e => [e.id, [{
        sub_cat_id: e.id, group_id: e.group_id, description: e.description, sub_cat_name: e.name,
        avl_seat: e.seats === '' ? '' : String(Number(e.seats) - famRegs(e).length),
        user_id: famRegs(e).map(r => r.user_id).join(','), last_reg_date: famDay(e.last_reg_date), remarks: e.remarks,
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
    return fam().schedules.filter(s => s.parish_id === u.parish_id && sameDay(famDay(s.date), q.date) && (!q.mine || s.members.includes(u.id)))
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
        data: fam().payments.filter(p => p.user_id === u.id && sameDay(famDay(p.due_date), q.date)).map(p => {
            const { user_id, ...rest } = p;
            return Object.assign(rest, { due_date: famDay(p.due_date), receipt: famUrl(p.receipt, base) });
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
            totalmarks: s.totalmarks, term1marks: s.term1marks, teacher_photo: base + '/photo/' + encodeURIComponent(t.id),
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
